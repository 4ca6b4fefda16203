/*
 * Records a short clip from the rear camera into a temporary file and hands its path back to the
 * launching activity as a result. onResume and surfaceCreated open the camera and start the
 * preview on the SurfaceView. The start button toggles between startRecord, which reopens the
 * camera, unlocks it to a MediaRecorder and starts two timer threads, and stopRecording, which
 * stops the recorder, relocks and releases the camera and shows the send and preview controls.
 * Recording is capped at 30 seconds, both by the recorder's max duration (reported through onInfo)
 * and by the seconds counter cap. The flags recordIng, recordingStarted, timerRunning, previewing
 * and havePreview are shared by the UI callbacks, the Handler and the timer thread. Sending, or
 * confirming from the preview screen, returns the file path through setResult.
 */
package by.pribevia.maxiphone.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class ACT_Chat_TakeVideo extends ACT_AnalysisBase implements
		OnInfoListener, SurfaceHolder.Callback {
	private static final String logTag = "IM_"
			+ ACT_Chat_TakeVideo.class.getSimpleName();

	/**
	 * Folder for the temporary .mp4 files; startRecord creates it with mkdirs when it does not
	 * exist.
	 */
	public final static String videoDir = SysApi.DEFAULT_FILE_STORED_LOCATION
			+ File.separator + "ShareVideo";

	/**
	 * Shared by the preview and the recorder, and null whenever released; onPause,
	 * surfaceDestroyed and stopRecording all release it, so it is reopened before each preview or
	 * recording.
	 */
	protected Camera camera;

	/**
	 * The caller gets RESULT_OK with the extras "papam_number" and "filepath", set in
	 * returnVideoToChat.
	 */
	public static void launch(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ACT_Chat_TakeVideo.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * True only after startPreview has been called, in preInitCamera or surfaceChanged; it guards
	 * the stopPreview calls so they run only on a started preview.
	 */
	protected boolean previewing;

	/**
	 * Static, so it is shared across instances; initViews resets it on each create. Once true, the
	 * back button asks for confirmation and the start button asks before recording over the
	 * existing clip.
	 */
	private static boolean recordingStarted = false;

	/** video preview **/
	private Bitmap bitmap;

	private PowerManager.WakeLock mWakeLock;

	private SurfaceHolder surfaceHolder;

	private Button sendButton;

	private Button previewButton;

	private SurfaceView mSurface;

	private MediaRecorder mediaRecorder;

	public static void setRecordingStarted(boolean started) {
		recordingStarted = started;
	}

	private RelativeLayout layoutOfTime;

	private ImageView timeFlagImage;

	private ImageView backImage;

	private ImageView previewImage;

	private TextView timeView;

	private TextView infoText;

	private DialogUtil dialogUtil;

	private Button startButton;

	private File videoFile;

	private String contactNumber;

	private boolean timerRunning;

	/**
	 * True only while the MediaRecorder should be running; toggleRecord uses it to choose between
	 * starting and stopping.
	 */
	private boolean recordIng = false;

	/**
	 * Set when MediaRecorder.start throws; after that, onClick_start shows a toast instead of
	 * trying again.
	 */
	private boolean startCameraFailedAlert = false;

	/**
	 * Shown code never increments this, and recSecds stops at 30, so the display reads 0:00 to
	 * 0:30.
	 */
	private int recMins = 0;

	private int recSecds = 0;

	/**
	 * Set by stopRecording once a clip exists; onPause uses it to choose between showing a
	 * thumbnail frame and clearing the preview controls.
	 */
	private boolean havePreview = false;

	/**
	 * Opens the playback screen with path, seconds and byte size, using request code 1;
	 * onActivityResult returns the clip to chat when that screen reports RESULT_OK.
	 */
	private OnClickListener previewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			havePreview = false;
			timeView.setVisibility(View.VISIBLE);
			timeFlagImage.setVisibility(View.VISIBLE);
			layoutOfTime.setVisibility(View.VISIBLE);
			Intent i = new Intent(ACT_Chat_TakeVideo.this,
					ACT_Chat_ShowVideo.class);
			Bundle bundle = new Bundle();
			bundle.putString("videoFilePath", videoFile.getAbsolutePath());
			bundle.putInt("videoFileDuration", recSecds);
			bundle.putLong("videoFileSize", videoFile.length());
			bundle.putBoolean("entranceFromPreview", true);
			i.putExtras(bundle);
			startActivityForResult(i, 1);
		}
	};

	/**
	 * Runs on the main thread. what=1 comes each second from RecordTimerTask and advances the
	 * counter while timerRunning, up to 30. what=2 comes from ReadyDelayTask 1.5 s after a start
	 * and re-enables the start button, so a recording cannot be stopped at once.
	 */
	private Handler timerHandler = new Handler() {// 定时器.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (timerRunning && recSecds < 30) {
					recSecds++;
					timeView.setText(recMins + ":"
							+ AndroidUtils.padTwoDigits(recSecds));
				}
				break;
			case 2:
				startButton.setEnabled(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Releases any camera held, then opens the back-facing one when there is more than one camera,
	 * else the default. It binds the preview to the holder and rotates it 90° to match the
	 * portrait lock. If the open fails, previewing stays false and camera is left null; other
	 * errors are only logged.
	 */
	private void preInitCamera(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.release();
			}
			int numberOfCameras = Camera.getNumberOfCameras();
			try {
				if (numberOfCameras > 1) {
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				} else {
					camera = Camera.open();
				}
			} catch (RuntimeException e) {
				LogApi.e(logTag, "openCamera():" + e.getMessage());
				if (camera != null) {
					camera.setPreviewCallback(null);
					camera.stopPreview();
					camera.lock();
					camera.release();
					camera = null;
				}
				previewing = false;
				return;
			}
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogApi.e(logTag, "openCamera get Exception" + e);
		}
	}



	/**
	 * A partial wake lock keeps the CPU running; it is acquired only when none is held, and
	 * releaseWakeLock nulls it so the next onResume takes a new one.
	 */
	private void acquireWakeLock() {
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
					.getClass().getCanonicalName());
			mWakeLock.acquire();
		}
	}

	public void onClick_Back(View v) {
		backFromVideo();
	}

	/**
	 * Once a recording has begun, the dialog's continue button finishes the activity and discards
	 * the clip without sending; cancel just closes the dialog.
	 */
	private void backFromVideo() {
		if (recordingStarted) {
			String content = this.getResources().getString(R.string.back_from_take_video);
			dialogUtil.showTitledDialogWithButtons(R.string.takevideo_title, content,
					R.string.call_regular_cancel, R.string.call_regular_continue,
					cancelListener, finishListener);
		} else {
			finish();
		}
	}

	private OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dialogUtil.dismissDialog();
			finish();
		}
	};

	private OnClickListener cancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dialogUtil.dismissDialog();
		}
	};

	private OnClickListener sendListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dialogUtil.dismissDialog();
			returnVideoToChat();
		}
	};

	/**
	 * Reached only from the re-record dialog, when recordingStarted is already true; it restores
	 * the timer views hidden at the last stop and hides the old thumbnail before recording again.
	 */
	private OnClickListener confirmListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			dialogUtil.dismissDialog();
			timeView.setVisibility(View.VISIBLE);
			timeFlagImage.setVisibility(View.VISIBLE);
			layoutOfTime.setVisibility(View.VISIBLE);
			AndroidUtils.setVisibilityIfChanged(previewImage, View.GONE);
			startRecord();
		}
	};

	/**
	 * Needs mounted external storage, or only a toast is shown. The first start records straight
	 * away; later starts ask first. Stopping also hides the timer views. An exception while the
	 * recording flag is set rolls the controls back.
	 */
	private void toggleRecord() {
		LogApi.d("", "doRecord");
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			AndroidUtils.showToastFromResource(this, R.string.no_SDCard);
			return;
		}
		try {
			if (!recordIng) {
				if (recordingStarted) {
					dialogUtil.showVideoPreviewDialog(cancelListener,
							confirmListener);
				} else {
					recordingStarted = true;
					startRecord();
				}
				LogApi.d("", "startRecord");
			} else {
				LogApi.d("", "stopRecord");
				stopRecording();
				timeView.setVisibility(View.GONE);
				timeFlagImage.setVisibility(View.GONE);
				layoutOfTime.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (recordIng) {
				rollbackRecordStart();
			}
		}
	}

	private void initViews() {
		mSurface = (SurfaceView) this.findViewById(R.id.svTakeVideo);
		SurfaceHolder hd = mSurface.getHolder();
		// Push-buffer type with this activity as callback, so the surface lifecycle drives opening
		// and releasing the camera.
		hd.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		hd.addCallback(this);
		sendButton = (Button) findViewById(R.id.video_send_button);
		previewImage = (ImageView) findViewById(R.id.take_video_preview_image);
		layoutOfTime = (RelativeLayout) findViewById(R.id.rlVideoTimer);
		timeFlagImage = (ImageView) findViewById(R.id.ivVideoTimeFlag);
		timeView = (TextView) findViewById(R.id.tvVideoTime);
		timeView.setText("0:" + AndroidUtils.padTwoDigits(0));
		infoText = (TextView) findViewById(R.id.takevideo_time_and_size);
		backImage = (ImageView) findViewById(R.id.backFromTakeVideo);
		startButton = (Button) findViewById(R.id.btnStartVideo);
		previewButton = (Button) findViewById(R.id.take_video_preview);
		previewButton.setOnClickListener(previewClick);
		recordingStarted = false;
		dialogUtil = new DialogUtil(this);
		contactNumber = this.getIntent().getStringExtra("contact");
		Toast.makeText(this, R.string.max_take_video_length, Toast.LENGTH_LONG).show();
	}

	private void releaseWakeLock() {
		if (null != mWakeLock && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Called from onPause. It clears recordingStarted only when a recording was live, so an
	 * interrupted take does not count as a clip. stop() on a recorder that never started throws
	 * IllegalStateException, which is caught so release still runs.
	 */
	private void stopAndRelease() {
		if (recordIng) {
			recordingStarted = false;
		}
		backImage.setBackgroundResource(R.drawable.nav_bar_gohome);
		backImage.setEnabled(true);
		recordIng = false;
		timerRunning = false;
		if (mediaRecorder != null) {
			LogApi.d(logTag, "mMediaRecorder != null");
			mediaRecorder.setOnInfoListener(null);
			try {
				mediaRecorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	/**
	 * Undoes startRecord's UI lock and flags after a failure before recording, then tells the user
	 * the camera could not start.
	 */
	private void rollbackRecordStart() {
		backImage.setBackgroundResource(R.drawable.nav_bar_gohome);
		backImage.setEnabled(true);
		startButton.setEnabled(true);
		recordIng = false;
		timerRunning = false;
		recordingStarted = false;
		resetPreviewState();
		AndroidUtils.showToastFromResource(this, R.string.init_camera_failed);
	}

	/**
	 * Hides all post-recording controls and zeroes the counter, so the screen reads 0:00 again.
	 */
	private void resetPreviewState() {
		AndroidUtils.setVisibilityIfChanged(previewButton, View.GONE);
		AndroidUtils.setVisibilityIfChanged(infoText, View.GONE);
		AndroidUtils.setVisibilityIfChanged(sendButton, View.GONE);
		AndroidUtils.setVisibilityIfChanged(previewImage, View.GONE);
		recMins = 0;
		recSecds = 0;
		timeView.setText(recMins + ":" + AndroidUtils.padTwoDigits(recSecds));
	}

	/**
	 * The intent serves only as result data for the caller; the activity finishes right after.
	 */
	private void returnVideoToChat() {

		Intent intent = new Intent();
		intent.setClass(ACT_Chat_TakeVideo.this, ACT_Chat.class);
		intent.putExtra("papam_number", contactNumber);
		intent.putExtra("filepath", videoFile.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is released in onPause, so it is reopened on each resume.
		acquireWakeLock();
		if (mSurface.getHolder() != null) {
			preInitCamera(mSurface.getHolder());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_chat_takevideo);
		// Portrait is fixed, to match the 90° rotation given to both the preview display and the
		// recorder's orientation hint.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogApi.d(logTag, "onDestroy");
		if (camera != null) {
			LogApi.d(logTag, "camera.lock()1");
			// lock() takes the camera back in case it is still unlocked to a recorder, before
			// releasing it.
			camera.lock();
			camera.release();
			camera = null;
		}
		mSurface = null;
		surfaceHolder = null;
		mediaRecorder = null;
	}

	/**
	 * The 30 s max duration set in startRecord ends here as though the user had stopped, though
	 * unlike toggleRecord the timer views stay visible.
	 */
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			int resId = R.string.beyond_video_time;
			AndroidUtils.showToastFromResource(this, resId);
			stopRecording();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogApi.d(logTag, "onKeyDown keyCode = " + keyCode);
		// The back key goes through the same confirmation as the on-screen back button and is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFromVideo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** pause the video */
	@TargetApi(10)
	@Override
	protected void onPause() {
		// Releases the wake lock, recorder and camera. If a clip exists, it decodes one frame of
		// the file into previewImage as a thumbnail; otherwise it resets the preview controls.
		super.onPause();
		LogApi.d(logTag, "onPause");
		releaseWakeLock();
		stopAndRelease();
		if (!havePreview) {
			resetPreviewState();

		} else {
			AndroidUtils.setVisibilityIfChanged(previewButton, View.VISIBLE);
			final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(videoFile.getAbsolutePath());
			this.bitmap = mmr.getFrameAtTime();
			// From API 29 release() declares IOException.
			try {
				mmr.release();
			} catch (java.io.IOException e) {
				LogApi.e(logTag, "onPause release MediaMetadataRetriever failed");
			}
			AndroidUtils.setVisibilityIfChanged(previewButton, View.VISIBLE);
			AndroidUtils.setVisibilityIfChanged(previewImage, View.VISIBLE);
			LogApi.d(logTag, "tempImage.setImageBitmap(bitmap)");
			previewImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Restarts the preview on the current camera and stores the latest holder, whose surface
	 * startRecord passes to the recorder.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogApi.d(logTag, "surfaceChanged");
		if (previewing) {
			camera.stopPreview();
		}
		try {
			camera.startPreview();
		} catch (Exception e) {
			LogApi.e(logTag, "Cannot start preview" +  e);
		}

		previewing = true;
		surfaceHolder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogApi.d(logTag, "surfaceCreated");

		try {
			preInitCamera(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogApi.d(logTag, "surfaceDestroyed");
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}

			camera.release();
			camera = null;
		}
	}

	/**
	 * Stops, resets and releases the recorder, then shows the send and preview controls. For
	 * example, a 2,560,000-byte file after 12 s gives 2,560,000 / 1024 = 2500, shown as "2500K
	 * 00:12".
	 */
	private void stopRecording() {
		recordIng = false;
		havePreview = true;
		AndroidUtils.setVisibilityIfChanged(sendButton, View.VISIBLE);
		AndroidUtils.setVisibilityIfChanged(previewButton, View.VISIBLE);
		AndroidUtils.setVisibilityIfChanged(infoText, View.VISIBLE);
		backImage.setBackgroundResource(R.drawable.nav_bar_gohome);
		backImage.setEnabled(true);
		timerRunning = false;
		timeView.setText(recMins + ":" + AndroidUtils.padTwoDigits(recSecds));
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}

		if (null != camera) {
			LogApi.d(logTag, "camera.lock()");
			// Takes the camera back from the recorder, which was given it by unlock() in
			// startRecord.
			camera.lock();
			camera.release();
			camera = null;
		}
		infoText.setText(videoFile.length() / 1024 + "K  "
				+ AndroidUtils.padTwoDigits(recMins) + ":" + AndroidUtils.padTwoDigits(recSecds));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 is the preview screen opened by previewClick.
			if (requestCode == 1) {
				returnVideoToChat();
				finish();
			}
		}
	}

	public void onClick_start(View view) {
		if (!startCameraFailedAlert) {
			toggleRecord();
		} else {
			AndroidUtils.showToastFromResource(this, R.string.init_camera_failed);
		}
	}

	public void onClick_Send(View view) {
		// The size is shown in whole kilobytes by integer division; sendListener then returns the
		// clip.
		String tip = String.format(getResources().getString(
				R.string.takevideo_sure_to_send), (videoFile.length() / 1024)
				+ "K");
		dialogUtil.showVideoSendDialog(tip, cancelListener, sendListener);
	}

	/**
	 * Order matters here. The camera is reopened and its preview stopped before unlock, and
	 * timerRunning is set before the timer thread starts, or its loop would exit at once. On the
	 * recorder, sources come before the output format, encoders after it, and prepare comes last,
	 * as its state machine requires.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void startRecord() {
		AndroidUtils.setVisibilityIfChanged(sendButton, View.GONE);
		AndroidUtils.setVisibilityIfChanged(infoText, View.GONE);
		AndroidUtils.setVisibilityIfChanged(previewButton, View.GONE);
		backImage.setBackgroundResource(R.drawable.disable_back_from_video);
		backImage.setEnabled(false);
		startButton.setEnabled(false);
		recordIng = true;
		havePreview = false;
		preInitCamera(surfaceHolder);
		if (previewing) {
			camera.stopPreview();
		}
		recSecds = 0;
		recMins = 0;
		timerRunning = true;
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		} else {
			mediaRecorder.reset();
		}
		File dirDst = new File(videoDir);
		if (!dirDst.exists()) {
			if (!dirDst.mkdirs()) {
				LogApi.e(logTag, "startRecord()-->mkdirs fail!");
			}
		}
		try {
			// A new uniquely named file is made for each take; if this fails, the UI is rolled
			// back before the camera is handed over.
			videoFile = File.createTempFile("video", ".mp4", dirDst);
		} catch (IOException e1) {
			e1.printStackTrace();
			rollbackRecordStart();
			return;
		}

		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setOrientationHint(90);// rotate the recorded video 90 degrees clockwise
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		LogApi.d(ACT_Chat_TakeVideo.logTag, "Build.MODEL = "+Build.MODEL);
		// A short list of device models records at 480×320; all others record at 320×240.
		if (Build.MODEL.equals("HUAWEI U9508") || Build.MODEL.equals("GT-I9500") || Build.MODEL.equals("HUAWEI P6-U06") || Build.MODEL.equals("HUAWEI MT1-U06")) {
			mediaRecorder.setVideoSize(480, 320);
		} else {
			mediaRecorder.setVideoSize(320, 240);
		}
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// 30 × 1000 = 30,000 ms; reaching it sends MEDIA_RECORDER_INFO_MAX_DURATION_REACHED to
		// onInfo.
		mediaRecorder.setMaxDuration(30 * 1000);
		mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
		try {
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both threads start before start(), so the first tick comes about one second into the
		// take.
		new Thread(new RecordTimerTask()).start();
		new Thread(new ReadyDelayTask()).start();
		try {
			mediaRecorder.start();
		} catch (RuntimeException e) {
			LogApi.d(logTag, "mMediaRecorder.start RuntimeException :" + e.getMessage());
			if (recordIng) {
				recordingStarted = false;
			}
			backImage.setBackgroundResource(R.drawable.nav_bar_gohome);
			backImage.setEnabled(true);
			recordIng = false;
			timerRunning = false;
			resetPreviewState();
			AndroidUtils.showToastFromResource(this, R.string.init_camera_failed);
			startCameraFailedAlert = true;
		}
	}

	/**
	 * Sleeps 1.5 s, then sends what=2 so the handler re-enables the start button.
	 */
	private class ReadyDelayTask implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1500);
				Message msg = new Message();
				msg.what = 2;
				timerHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts what=1 about once a second while timerRunning; after the flag is cleared on the UI
	 * thread, it sends at most one more tick, which the handler ignores.
	 */
	private class RecordTimerTask implements Runnable {

		@Override
		public void run() {
			while (timerRunning) {
				try {
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒.
					Message msg = new Message();
					msg.what = 1;// 消息(一个整型值 ).
					timerHandler.sendMessage(msg);// 每隔1秒发送一个msg给timerHandler.
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
