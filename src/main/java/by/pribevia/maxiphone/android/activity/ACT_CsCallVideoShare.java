/*
 * Runs a full-screen video share for one CallSession. The session is found by an id passed in the
 * launching intent. The sending side shows the local camera preview; the receiving side, chosen by
 * an intent extra, waits behind a progress dialog for the remote stream. A cancel button and a
 * camera-switch button are placed in separate application windows through WindowManager rather
 * than in the layout. Local broadcasts and a connectivity broadcast drive the screen, and a
 * terminated status finishes the activity, whose cleanup happens in onDestroy. The shared
 * preference flag is_videoshare_calling is true from onCreate until onDestroy.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;

public class ACT_CsCallVideoShare extends ACT_AnalysisBase {
	private static final String logTag = ACT_CsCallVideoShare.class.getSimpleName();
	/**
	 * Stays null if no session matches the intent's id; every receiver then ignores its broadcasts
	 * and the cancel button does nothing.
	 */
	private CallSession callSession = null;
	private FrameLayout videoFrameLayout;
	private SurfaceView localVideoView;
	private SurfaceView remoteVideoView;
	private ImageButton exchangeCameraButton;
	
	/**
	 * Last value passed to CallApi.setCameraRotate, always as returned by adjustRotation.
	 */
	private int cameraRotation = 0;
	/**
	 * Chooses the role for the whole lifetime: true shows the remote view, false shows the local
	 * preview and the camera-switch button.
	 */
	private boolean receivingVideoShare = false;
	private WindowManager windowManager;
	private ViewGroup exchangeCameraView;
	private ViewGroup bottomButtonView;
	private LinearLayout preCameraLayout;
	
	/**
	 * Starts true, so with two or more cameras the first setupCamera uses id 1; the switch button
	 * toggles it, and a single camera forces it false.
	 */
	private boolean frontCamera = true;
	/**
	 * When true, the speakerphone is left alone both on start and on termination.
	 */
	private boolean startedFromIm = false;
	private NotificationManager notificationManager;
	private DialogUtil waitingDialog;
	private static boolean sharingActive = false;
	
	/**
	 * The placeholder layout stays on top until video appears; the sender hides it in onResume and
	 * the receiver hides it when the remote stream arrives. The bottom button goes into its own
	 * window at once and stays until onDestroy, while the exchange button window is only added in
	 * onResume.
	 */
	private void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.cs_call_video_share_new);
		videoFrameLayout = (FrameLayout)findViewById(R.id.videoFrameLayout);
		videoFrameLayout.setVisibility(View.VISIBLE);
		
		preCameraLayout = (LinearLayout)findViewById(R.id.videoshare_precamera);
		preCameraLayout.setVisibility(View.VISIBLE);
		preCameraLayout.bringToFront();
		
		
		// Inflated with no parent because the view is shown as its own window through
		// WindowManager, not inside the content layout.
		exchangeCameraView = (ViewGroup) getLayoutInflater().inflate(R.layout.video_share_exchange_camera, null);
		exchangeCameraButton = (ImageButton) exchangeCameraView.findViewById(R.id.exchange_camera_btn);
		exchangeCameraButton.setOnClickListener(cameraSwitchListener);
		
		bottomButtonView = (ViewGroup)getLayoutInflater().inflate(R.layout.video_shared_bottom_button, null);
		Button cancelButton = (Button)bottomButtonView.findViewById(R.id.cancel_video_share);
		cancelButton.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						LogApi.i("V2OIP", logTag + "cancelButton onClick");
						if (callSession == null) {
							LogApi.i("V2OIP", logTag + " mCallSession == null");
							return;
						}
						callSession.termVideoShare();
					}
				});
		addBottomButtonToWindow();
		
		// Both video views are only created here; they are attached to videoFrameLayout later, in
		// onResume or when remote video arrives.
		localVideoView = CallApi.createLocalVideoView(this);
		
		remoteVideoView = CallApi.createRemoteVideoView(getApplicationContext());
	}
	
	/**
	 * Must run before initViews, which adds the bottom button through windowManager set here.
	 */
	private void initFields() {
		SharedPrefsHelper.putBoolean("is_videoshare_calling", true);
		
		receivingVideoShare = getIntent().getBooleanExtra("is_receive_video_share", false);
		startedFromIm = getIntent().getBooleanExtra("is_video_share_from_im", false);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		waitingDialog = new DialogUtil(this);
	}
	
	private void loadCallSession() {
		// A missing extra gives id 0; if no session matches, callSession stays null and the log
		// line is skipped.
		long sessionID = getIntent().getLongExtra("PARAM_CALL_SESSION_ID", 0);
		callSession = CallApi.getCallSessionById(sessionID);
		if (callSession != null) {
			LogApi.i("V2OIP", logTag + " mCallSession="+callSession.getSessionId());
		}
	}
	
	/**
	 * Three receivers go to LocalBroadcastManager and the connectivity one to the system.
	 * unregisterReceivers undoes each one, so the two methods must stay paired, since
	 * Context.unregisterReceiver throws for a receiver that was never registered.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED");
		LocalBroadcastManager.getInstance(this).registerReceiver(cameraSwitchedReceiver, filter);
		
		filter = new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoArrivedReceiver, filter);
		filter = new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusReceiver, filter);
		
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	private void unregisterReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoArrivedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusReceiver);
		unregisterReceiver(networkReceiver);
	}
	
	/**
	 * Turns the speaker on only when no wired headset is plugged in; onShareTerminated turns it
	 * back off.
	 */
	private void enableSpeakerphone() {
		final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && !audioManager.isWiredHeadsetOn()) {
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
		}
	}
	
	private void addExchangeButtonToWindow() {
		windowManager.addView(exchangeCameraView, createExchangeButtonParams());
	}
	
	private void addBottomButtonToWindow() {
		windowManager.addView(bottomButtonView, createBottomButtonParams());
	}
	
	/**
	 * With a single camera, id 0 is used and treated as non-front. Otherwise the camera in use is
	 * kept: id 1 when frontCamera is set, else id 0. This must run before adjustRotation, because
	 * adjustRotation reads frontCamera.
	 */
	private void setupCamera() {
		if (CallApi.getCameraCount() == 1) {
			cameraRotation = CallApi.getCameraRotateByCameraId(0);
			frontCamera = false;
		} else {
			cameraRotation = CallApi.getCameraRotateByCameraId(frontCamera ? 1 : 0);
		}
		
		// The camera's own rotation is corrected for the current display rotation before it is
		// applied.
		cameraRotation = adjustRotation(cameraRotation);
		CallApi.setCameraRotate(cameraRotation);
	}
	
	/**
	 * Order matters: initFields supplies windowManager for initViews, and the session is loaded
	 * before receivers are registered so early broadcasts can be matched against it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFields();
		initViews();
		loadCallSession();
		
		if (!startedFromIm) {
			enableSpeakerphone();
		}
		
		registerReceivers();

		if (receivingVideoShare) {
			// On the receiving side this dialog stays up until remoteVideoArrivedReceiver
			// dismisses it.
			waitingDialog.showCancelableProgressDialog(R.string.video_share_waitting_process_tip, false);
		}
	}
	
	/*对Receive端，在onDestroy需要removeView,在onPause时不需要*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogApi.i("V2OIP", logTag + " onDestroy...");
		if (receivingVideoShare) {
			if (remoteVideoView != null) {
				videoFrameLayout.removeView(remoteVideoView);
				remoteVideoView = null;
			}
		} else {
			if (localVideoView != null) {
				videoFrameLayout.removeView(localVideoView);
				localVideoView = null;
			}
		}
		
		
		// The bottom button window was added in initViews and must be removed here, or it outlives
		// the activity.
		if (bottomButtonView != null) {
			windowManager.removeView(bottomButtonView);
		}
		SharedPrefsHelper.putBoolean("is_videoshare_calling", false);
		
		unregisterReceivers();
		// The id matches the one passed to showNotification in showShareNotification.
		notificationManager.cancel(R.string.video_share_at_notification_tip);
	}
	
	/**
	 * Back is consumed, so the screen cannot be closed with it; the share ends through the cancel
	 * button, a terminated status or a network loss.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return true;
			} 
		}

		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * The sender's exchange button is removed here and added again in onResume, keeping each add
	 * and remove paired over every pause and resume cycle. The notification and the broadcast with
	 * flag true offer a way back to this screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogApi.i("V2OIP", logTag + "onPause...");

		if (!receivingVideoShare) {
			windowManager.removeView(exchangeCameraView);
		}
		
		if (videoFrameLayout != null) {
			videoFrameLayout.removeView(localVideoView);
		}

		showShareNotification();
		Intent intent = new Intent("com.huawei.rcs.ACTION_SHOW_VIDEO_SHARED_BUTTON");
		intent.putExtra("button_visiable_flag", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * removeView before addView keeps a resume after a pause from adding the preview twice, since
	 * a view can have only one parent. setupCamera runs on each resume so the rotation follows the
	 * display's current orientation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogApi.i("V2OIP", logTag + " onResume..."); 
		
		if (!receivingVideoShare) {
			preCameraLayout.setVisibility(View.GONE);
			videoFrameLayout.removeView(localVideoView);
			videoFrameLayout.addView(localVideoView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			localVideoView.setVisibility(View.VISIBLE);
			addExchangeButtonToWindow();
			setupCamera();
		}
		
		
		// showVideoWindow here is mirrored by hideVideoWindow in onStop.
		if ((localVideoView != null || remoteVideoView != null) && callSession != null) {
			LogApi.i("V2OIP", logTag + "mCallSession.showVideoWindow...");
			callSession.showVideoWindow();
		}

		// This also clears the notification posted in onPause, and the broadcast with flag false
		// hides the return button again.
		notificationManager.cancelAll();
		Intent intent = new Intent("com.huawei.rcs.ACTION_SHOW_VIDEO_SHARED_BUTTON");
		intent.putExtra("button_visiable_flag", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if ((localVideoView != null || remoteVideoView != null) && callSession != null) {
			callSession.hideVideoWindow();
		}
	}
	
	/**
	 * Completes a switch started by cameraSwitchListener: it shows the preview that was hidden
	 * during the switch and re-enables the button that was disabled to block repeated switches.
	 */
	private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(callSession!=null && callSession.equals(session)){
				if (localVideoView != null) {
					localVideoView.setVisibility(View.VISIBLE);
				}
				if (exchangeCameraButton != null) {
					exchangeCameraButton.setEnabled(true);
				}
			}else{
				LogApi.i("V2OIP", logTag + " receive cameraSwitched callsession is not matched!");
			}
		}
	};
	
	/**
	 * For the matching session of type 2, it hides the placeholder, dismisses the waiting dialog
	 * and attaches the remote view. Remove-then-add keeps a repeated broadcast from adding the
	 * view twice.
	 */
	private BroadcastReceiver remoteVideoArrivedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(callSession!=null && callSession.equals(session)){
				
				// type 2: video share session
				if ( session.getType() == 2) {
					LogApi.d("V2OIP", logTag+"receive remoteVideoStreamArrived broadcast"  + " sessionId: " + session.getSessionId() );
					
					preCameraLayout.setVisibility(View.GONE);
					
					waitingDialog.dismissProgressDialog();
					
					videoFrameLayout.removeView(remoteVideoView);
					videoFrameLayout.addView(remoteVideoView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
					remoteVideoView.setVisibility(View.VISIBLE);
				}
			}else{
				LogApi.i("V2OIP", logTag + " remoteVideoStreamArrivedReceiver  receive session and callsession is not matched!");
			}
		}
	};
	
	private BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				LogApi.d("V2OIP", logTag + " receive the  callStatusChangedReceiver !");
				CallSession session = (CallSession)intent.getSerializableExtra("call_session");
				if(callSession!=null && callSession.equals(session)){
					// A missing new_status extra also reads as 0, so such a broadcast ends the
					// share as well.
					int status = intent.getIntExtra("new_status", 0);
					final String action = intent.getAction();
					
					if (("com.huawei.rcs.call.STATUS_CHANGED".equals(action))) {
						switch(status){
						case 0:
							onShareTerminated();
							break;
						default:break;
						}
					}
				}else{
					LogApi.i("V2OIP", logTag + " voIpCallStatusChangedReceiver  receive session and callsession is not matched!");
				}
			}
		}
	};
	
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The share ends only when an active network is reported as unavailable; a null
			// NetworkInfo, meaning no active network, does nothing here.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo networkinfo = AndroidUtils.getActiveNetworkInfo(ACT_CsCallVideoShare.this);
				LogApi.d("V2OIP", logTag + " networkReceiver (networkinfo != null) = "+(networkinfo != null));
				if (networkinfo != null && !networkinfo.isAvailable()) {
					if (callSession != null) {
						LogApi.d("V2OIP", logTag + " networkReceiver networkinfo.isAvailable() = "+networkinfo.isAvailable());
						callSession.termVideoShare();
					}
				}
			}
		}
	};
	
	/**
	 * Does nothing with fewer than two cameras. The rotation is read for the camera being switched
	 * to (id 0 when currently front), then frontCamera is flipped before adjustRotation so the
	 * formula matches the new facing. The button stays disabled until the CAMERA_SWITCHED
	 * broadcast arrives.
	 */
	private View.OnClickListener cameraSwitchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int cameraCount = CallApi.getCameraCount();
			
			if (cameraCount >= 2) {
				localVideoView.setVisibility(View.GONE);
				
				if (frontCamera) {
					cameraRotation = CallApi.getCameraRotateByCameraId(0);
				} else {
					cameraRotation = CallApi.getCameraRotateByCameraId(1);
				}
				frontCamera = !frontCamera;
				
				cameraRotation = adjustRotation(cameraRotation);
				CallApi.setCameraRotate(cameraRotation);
				CallApi.switchCamera();
				if (exchangeCameraButton != null) {
					exchangeCameraButton.setEnabled(false);
				}
			}
		}
	};
	
	/**
	 * Places the switch button at the top right, 42dp down. Not focusable and not touch-modal, so
	 * touches outside it and key events still reach the activity.
	 */
	private WindowManager.LayoutParams createExchangeButtonParams() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		param.format = PixelFormat.RGBA_8888;
		param.gravity = Gravity.TOP | Gravity.RIGHT;
		param.y = AndroidUtils.dpToPx(getApplicationContext(), 42.0F);
		param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.width = WindowManager.LayoutParams.WRAP_CONTENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		return param;
	}
	
	/**
	 * Stretches the shared base parameters across the full width at the bottom of the screen.
	 */
	private WindowManager.LayoutParams createBottomButtonParams() {
		WindowManager.LayoutParams param = createBaseLayoutParams();
		param.gravity = Gravity.BOTTOM;
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		return param;
	}
	
	/**
	 * Holds the settings common to the floating button windows: an application window type,
	 * content height and the same non-focus, non-modal flags.
	 */
	private WindowManager.LayoutParams createBaseLayoutParams() {
		WindowManager.LayoutParams param = new WindowManager.LayoutParams();
		param.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.format = PixelFormat.RGBA_8888;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		return param;
	}
	
	/**
	 * CLEAR_TOP brings back the existing instance rather than stacking a new share screen; the
	 * same string serves as both title and text.
	 */
	public void showShareNotification() {		
		Intent i = new Intent(this, ACT_CsCallVideoShare.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
		HwRCSApplication.showNotification(this, getString(R.string.video_share_at_notification_tip), 
				getString(R.string.video_share_at_notification_tip), contentIntent, R.drawable.ic_launcher);
	}
	
	/**
	 * The speaker is turned off whenever it is on, mirroring enableSpeakerphone; finish then runs
	 * the onDestroy cleanup.
	 */
	private void onShareTerminated() {
		LogApi.d("V2OIP", "onVideoSharingTerminated()");
		
		if (!startedFromIm) {
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null && audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
			}
		}
		
		Toast.makeText(this, R.string.im_menu_video_shared_altered_over, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	/**
	 * The display rotation is turned into degrees, then combined with the camera's rotation: added
	 * for the front camera, subtracted for the back camera. Example: display at ROTATION_90 and a
	 * front camera at 270 gives (90+270)%360 = 0. A back camera at 90 with the display at 270
	 * gives (90-270+360)%360 = 180, where the added 360 keeps the result from going negative.
	 */
	private int adjustRotation(int originRotate) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0 : 
			degrees = 0;
			break;
		case Surface.ROTATION_90 : 
			degrees = 90;
			break;
		case Surface.ROTATION_180 : 
			degrees = 180;
			break;
		case Surface.ROTATION_270 : 
			degrees = 270;
			break;
		}
		
		if (frontCamera) {
			degrees = (degrees + originRotate) % 360;
		} else {
			degrees = (originRotate - degrees + 360) % 360;
		}
		
		return degrees;
	}
}
