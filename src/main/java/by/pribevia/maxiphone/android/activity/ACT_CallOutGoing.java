/*
 * Runs the screen for an outgoing call until it is answered, fails or is dropped. onCreate starts
 * the call session from the intent extras (an ssop call, a video call or an audio call), then
 * handleInitCallResult either lets it go on or closes the screen with a message. Three receivers
 * registered in onSetup follow the session's status and the wired and Bluetooth headset state.
 * Status 4 hands the session id to a talking screen, and status 0 closes this one. The inherited
 * speakerOn flag decides whether headset events move audio back to the speaker, and notifications
 * stand in for the screen while it is paused.
 */
package by.pribevia.maxiphone.android.activity;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;

public class ACT_CallOutGoing extends ACT_CallInintial{
	protected ImageView speakerSelectedView;
	protected ImageView keyboardSelectedView;
	protected ImageView panelSelectedView;
	protected ViewGroup regularLayout;
	protected ViewGroup bottomLayout;
	protected ImageButton regularButton;
	protected ImageView regularSelectedView;
	protected DialogUtil dialogUtil;
	private boolean isVideoCall = false;
	private int ssopType;
	private String callForwardNumber;
	protected ImageButton speakerButton;
	/**
	 * True between onResume and onPause; startTalkingScreen reads it to decide whether to post a
	 * notification for the talking screen.
	 */
	private boolean isResumed;
	/**
	 * Whether the short vibration on connect is turned off. Nothing in the app assigns it, so it
	 * stays null and startTalkingScreen does not vibrate.
	 */
	private VibrationSettings vibrationSettings;

	interface VibrationSettings {
		boolean isDisabled();
	}
	/**
	 * Handles only message 102, which bluetoothStateReceiver sends when a headset connects. After
	 * 3000 ms it binds the volume keys to the voice-call stream and, if Bluetooth is still
	 * available at that moment, calls switchSpeakerTo(2). Any other message code is ignored.
	 */
	private Handler speakerHandler = new Handler(){  
			@Override       
			public void handleMessage(Message msg) {     
				super.handleMessage(msg);          
				switch (msg.what) {         
                   case 102:                          
                	   postDelayed(new Runnable() {       
                           @Override                
                           public void run() {            
                        	   ACT_CallOutGoing.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); 
                        	   if (_CallApi.isBluetoothAvailable()) { 
                             	  CallApi.switchSpeakerTo(2);
                        	   }                    
                           }
                        }, 3000);    
                        break;        
                }
				}   
				};
	/**
	 * Acts on wired headset plug events only while speakerOn is set. The standard "state" extra is
	 * 1 when a headset is plugged in, which leads to switchSpeakerTo(3) and the speaker drawn off;
	 * any other value leads to switchSpeakerTo(1) and the speaker drawn on. speakerOn itself is
	 * left set, so a later unplug brings the speaker back.
	 */
	private BroadcastReceiver headsetReceiver = new  BroadcastReceiver() {
		
		

		@Override
		public void onReceive(Context context, Intent intent) {
			
				LogApi.d("V2OIP", "ACT_CallOutGoing BroadcastReceiver onReceive: " +
							"receive broadcast:" + intent.getAction());
			if(speakerOn){
				int state = intent.getIntExtra("state", 0);
				if (1 == state) {
					LogApi.d("V2OIP", "ACT_CallOutGoing BroadcastReceiver onReceive: " +
						"receive broadcast:" + intent.getAction() + "is pluuged");
					CallApi.switchSpeakerTo(3);
					showSpeakerOff();
				}else{
					LogApi.d("V2OIP", "ACT_CallOutGoing BroadcastReceiver onReceive: " +
						"receive broadcast:" + intent.getAction() + "is unpluuged");
					CallApi.switchSpeakerTo(1);
					showSpeakerOn();
				}
			}
			
				
		}
	};
	
	@Override
	protected void readIntentExtras() {
		ssopType = getIntent().getIntExtra("ssop_type", -1);

		callForwardNumber = getIntent().getStringExtra("forward_number");

		phoneNumber = getIntent().getStringExtra("contact_number");

		isVideoCall = getIntent().getBooleanExtra("call_type_video", false);
	}

	@Override
	protected void initCallViews() {
		super.initCallViews();

		callStateText.setText(R.string.connecting_sever);

		// showContactInfo dereferences regularLayout and regularButton, which onCallBound assigns,
		// so onCallBound must have run before this point.
		showContactInfo();
	}
	
	@Override
	protected void onCallBound() {
		// Looks up the controls used by the click handlers and receivers. For a video call with
		// neither a wired nor a Bluetooth headset, speakerOn is set and the button is drawn as on;
		// only the flag and the UI change here, with no audio route call.
		regularLayout = (ViewGroup) findViewById(R.id.call_regular_layout);

		bottomLayout = (ViewGroup) findViewById(R.id.call_out_going_bottom);
		bottomLayout.setVisibility(View.VISIBLE);
		regularButton = (ImageButton) findViewById(R.id.call_btn_regular);
		regularSelectedView = (ImageView) findViewById(R.id.call_regular_selected);
		speakerButton = (ImageButton) findViewById(R.id.call_btn_speaker);
		speakerSelectedView = (ImageView) findViewById(R.id.call_speaker_selected);

		keyboardSelectedView = (ImageView) findViewById(R.id.call_keyboard_selected);

		panelSelectedView = (ImageView) findViewById(R.id.call_panel_selected);
		AudioManager systemService = (AudioManager) getSystemService("audio");  
		
		if (isVideoCall) {
			callTypeIcon.setBackgroundResource(R.drawable.title_video_call);
			boolean isWiredHeadsetOn = systemService.isWiredHeadsetOn();  
			boolean bluetoothConnected = _CallApi.isBluetoothConnected();
			if(!isWiredHeadsetOn && !bluetoothConnected){
				speakerOn = true;
				showSpeakerOn();
			}
		} else {
			callTypeIcon.setBackgroundResource(R.drawable.title_voice_call);
		}
	}

	@Override
	protected void onSetup() {
		// onTeardown unregisters exactly these three receivers, so the two methods must be kept in
		// step when a receiver is added or removed.
		registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
    	LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusReceiver, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
    	registerReceiver(bluetoothStateReceiver, new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));
	}

	@Override
	protected void onTeardown() {
		unregisterReceiver(headsetReceiver);
		
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				callStatusReceiver);
		
		unregisterReceiver(bluetoothStateReceiver);
	}

	
	public void onClick_CallCS(View v) {
		LogApi.d("V2OIP", "ACT_CallOutGoing onClick_CallCS");
		// Hands the formatted number to the phone dialer and closes this screen.
		PhoneUtil.callNumber(this, CallUtil.formatNumber(phoneNumber));
		finish();
	}

	
	public void onClick_CallPtt(View v) {
		LogApi.d("V2OIP", "ACT_CallOutGoing onClick_CallPtt");
		ACT_Chat.launch(this, CallUtil.formatNumber(phoneNumber));
		finish();
	}

	
	public void onClick_Cancel(View v) {
		LogApi.d("V2OIP", "ACT_CallOutGoing onClick_Cancel");
		// With a nonzero setup error code the screen simply closes. With code 0 only terminate is
		// called, and the screen closes when callStatusReceiver later handles status 0.
		stopAnimations();
		if (0 != callSession.getErrCode()) {
			finish();
		} else {
			callSession.terminate();
		}
	}

	
	public void onClick_RegularCall(View v) {
		LogApi.d("V2OIP", "ACT_CallOutGoing onClick_RegularCall");
		regularButton.setImageResource(R.drawable.call_control_regular_press);

		regularSelectedView.setVisibility(View.VISIBLE);
		// The preference defaults to true, so the confirmation dialog appears on every tap until
		// downClickListener stores false; after that the regular call starts at once.
		SharedPreferences sp = getSharedPreferences("cs_dialog_about", 0);
		boolean isCheckDialog = sp.getBoolean("is_cs_dialog_show", true);
		if (isCheckDialog) {
			dialogUtil.showCallRegularDialog(
					getString(R.string.call_regular_title_msg),
					cancelClickListener, continueClickListener,
					downClickListener);
		} else {
			startRegularCall();
		}
	}

	/**
	 * Each of the three dialog buttons first restores the regular button and dismisses the dialog.
	 * Cancel stops there, continue dials, and the third also stores false so the dialog is skipped
	 * from then on.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogApi.d("V2OIP", "ACT_CallOutGoing onClick_CancelRegularCall");

			resetRegularControls();
		}
	};

	private View.OnClickListener continueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogApi.d("V2OIP", "ACT_CallOutGoing onClick_continueRegularCall");
			resetRegularControls();
			startRegularCall();
		}
	};

	private View.OnClickListener downClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogApi.d("V2OIP", "ACT_CallOutGoing onClick_downRegularCall");
			resetRegularControls();
			SharedPreferences sp = getSharedPreferences("cs_dialog_about", 0);
			Editor edit = sp.edit();
			edit.putBoolean("is_cs_dialog_show", false).commit();
			startRegularCall();
		}
	};

	/**
	 * Toggles by the AudioManager's real speakerphone state rather than by speakerOn, then brings
	 * the flag and the button in line with it.
	 */
	public void onClick_speaker(View v) {
		LogApi.d("V2OIP", "ACT_CallOutGoing onClick_speaker");
		 AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE); 
		if (!audioManager.isSpeakerphoneOn()) {
			speakerOn = true;
			showSpeakerOn();
			CallApi.switchSpeakerTo(1);
		} else {
			speakerOn = false;
			this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); 
			// When turning the speaker off, Bluetooth SCO is chosen if Bluetooth is available and
			// the session has no early media; otherwise switchSpeakerTo(3) is used.
			if (_CallApi.isBluetoothAvailable() && !callSession.isWithEarlyMedia()) {
				_CallApi.turnBluetoothSco(true);
			}else{
				CallApi.switchSpeakerTo(3);
			}
			showSpeakerOff();
		}
	}

	/**
	 * Follows status changes sent by local broadcast. The session in the extra is compared with
	 * callSession through equals, so broadcasts for other sessions are ignored. Status 3 sets the
	 * calling text only with the required permissions, matching onCreate, which runs initCallViews
	 * only with them. Status 4 opens the talking screen, 0 cancels the notification and closes, 7
	 * shows a toast, and other values do nothing.
	 */
	private BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");

			int newStatus = intent.getIntExtra("new_status", 0);

			int oldStatus = intent.getIntExtra("old_status", 0);

			LogApi.d(
					"V2OIP",
					"ACT_CallOutGoing receive callStatusChanged broadcast: "
							+ "session id: " + session.getSessionId()
							+ " newStatus: " + newStatus);

			if (!(ACT_CallOutGoing.this.callSession.equals(session))) {
				return;
			}

			switch (newStatus) {
			case 3:
				if (PermissionChecker.hasPermissions(context, ACT_CallOutGoing.this.requiredPermissions)) {
					callStateText.setText(R.string.calling);
				}
				break;

			case 4:
				stopAnimations();
				ACT_CallOutGoing.this.startTalkingScreen(session);
				break;

			case 0:
				PhoneUtil.cancelNotification(ACT_CallOutGoing.this, Integer.MIN_VALUE);

				stopAnimations();

				finish();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), R.string.call_forward_msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogUtil = new DialogUtil(this);
		
		// Without the required permissions the call views are not set up, but the call is still
		// started below.
		if (PermissionChecker.hasPermissions(this, this.requiredPermissions)) {
			initCallViews();
		}
		
		// initAnimations assigns callSession; handleInitCallResult and every later handler
		// dereference it, so this order must stay.
		initAnimations();
		handleInitCallResult();
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);  
		LogApi.d("V2OIP", "ACT_CallOutGoing onCreate.........");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogApi.d("V2OIP", "ACT_CallOutGoing onDestroy.........");
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
		// The call is not ended on pause, so unless the screen is finishing a notification is
		// posted; onResume cancels notification id Integer.MIN_VALUE.
		if (!isFinishing()) {
			showOngoingCallNotification();
		}

		LogApi.d("V2OIP", "ACT_CallOutGoing onPause.........");
	}

	@Override
	public void onResume() {
		super.onResume();
        PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);
        isResumed = true;
		LogApi.d("V2OIP", "ACT_CallOutGoing onResume.........");

		// Animations restart on each resume; they are stopped on cancel and on statuses 0 and 4.
		startAnimations();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogApi.d("V2OIP", "ACT_CallOutGoing onStart.........");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogApi.d("V2OIP", "ACT_CallOutGoing onStop.........");
	}

	private void showTalkingNotification(int titleRes, Class<?> target) {
		String title = getString(titleRes);
		Intent intent = new Intent(this, target);
		PhoneUtil.showNotification(getApplicationContext(), intent,
				R.drawable.call_talking_notify_icon, title, title + ": " + getDisplayName());
	}

	/**
	 * Opens the talking screen that matches the session type, passing only the session id, then
	 * finishes this screen. If this screen is not in the foreground, a notification pointing at
	 * the new screen is posted as well.
	 */
	private void startTalkingScreen(CallSession session) {
		if (vibrationSettings != null && !vibrationSettings.isDisabled()) {
			((Vibrator) getApplicationContext().getSystemService("vibrator")).vibrate(50L);
		}
		Intent intent = new Intent();
		// type 0 is an audio call, anything else a video call
		if (session.getType() == 0) {
			intent.setClass(this, ACT_CallTalking.class);
			if (!isResumed) {
				showTalkingNotification(R.string.talking_voice_call_notify, ACT_CallTalking.class);
			}
			// Reached when the call was launched as video but the session reports type 0; it then
			// uses switchSpeakerTo(3), the same call onClick_speaker makes when turning the
			// speaker off.
			if (isVideoCall) {
				CallApi.switchSpeakerTo(3);
			}
		} else {
			intent.setClass(this, ACT_CallTalkingVideo.class);
			if (!isResumed) {
				showTalkingNotification(R.string.talking_video_call_notify, ACT_CallTalkingVideo.class);
			}
		}
		intent.putExtra("session_id", session.getSessionId());
		startActivity(intent);
		finish();
	}

	/**
	 * Starts the call and stores the session in callSession. Only the non-ssop path goes through
	 * recordCallStart; both paths then set the peer's name from contactName.
	 */
	private void initAnimations() {
		if (-1 != ssopType) {
			callSession = _CallApi.initiateSsopCall(ssopType, callForwardNumber);
			LogApi.d("V2OIP", "ACT_CallOutGoing initCall: callForwardNumber "
					+ callForwardNumber);
		} else {
			String newContact = CallUtil.formatNumber(phoneNumber);
			if (isVideoCall) {
				CallApi.setConfig(4, 65535, "0");
				callSession = CallApi.initiateVideoCall(newContact);
			} else {
				callSession = CallApi.initiateAudioCall(newContact);
			}
			recordCallStart(callSession);
		}

		callSession.getPeer().setName(contactName);
	}

	/**
	 * Code 2 goes to handleConnectFailure, while 1 and 3 show a long toast and close after 3000
	 * ms. Code 0 and any other value fall to default, and the call goes on.
	 */
	private void handleInitCallResult() {
		LogApi.d("V2OIP", "ACT_CallOutGoing init call reasult code: "
				+ callSession.getErrCode());

		switch (callSession.getErrCode()) {
		case 2:
			handleConnectFailure();
			break;

		case 1:
			Toast.makeText(getApplicationContext(), R.string.call_init_failed,
					Toast.LENGTH_LONG).show();
			finishDelayed();
			break;

		case 3:
			Toast.makeText(getApplicationContext(), R.string.call_exist_cs_call_msg,
					Toast.LENGTH_LONG).show();
			finishDelayed();
			break;
		default:
			break;
		}
	}

	/**
	 * Three outcomes: with a SIM ready, an audio call shows the termination tip with code 5 and
	 * closes at once; with a SIM ready, a video call shows a toast and closes after 3000 ms; with
	 * no SIM, a different toast is shown and the screen closes after 3000 ms.
	 */
	private void handleConnectFailure() {
		boolean simReady = PhoneUtil.isSimReady(getApplicationContext());

		if (simReady) {
			if (isVideoCall) {
				LogApi.d("V2OIP",
						"ACT_CallOutGoing init video call: disconnect to ims server with sim card");
				Toast.makeText(getApplicationContext(), R.string.can_not_connect_to_sevver, Toast.LENGTH_LONG).show();
				finishDelayed();
			} else {
				LogApi.d("V2OIP",
						"ACT_CallOutGoing init audio call: disconnect to ims server with sim card");
				CallUtil.showCallTerminateTip(getApplicationContext(),
						phoneNumber,
						5);

				finish();
			}
		} else {
			LogApi.d("V2OIP",
					"ACT_CallOutGoing init call: disconnect to ims server and no sim card");

			Toast.makeText(getApplicationContext(), R.string.no_sim_disconnect_wifi, Toast.LENGTH_LONG).show();

			finishDelayed();
		}
	}

	private void finishDelayed() {
		// The Handler uses the calling thread's looper, so finish runs there 3000 ms later, while
		// the long toast is still on screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	private void showContactInfo() {

		// Regular-call controls are hidden for video calls. For audio calls they are shown, but
		// the button is dimmed and disabled when no SIM is ready.
		if(isVideoCall) {
			regularLayout.setVisibility(View.GONE);
		} else {
			regularLayout.setVisibility(View.VISIBLE);
			boolean isReady =  PhoneUtil.isSimReady(getApplicationContext());
			if(!isReady) {
				regularButton.setAlpha(77);
				regularButton.setEnabled(false);
			}
			
		}
		
	}

	private void showSpeakerOn() {
		// The null checks cover calls from the receivers made before onCallBound has assigned the
		// speaker views.
		if (speakerSelectedView != null) {
			speakerSelectedView.setVisibility(View.VISIBLE);
		}
		if (speakerButton != null) {
			speakerButton.setImageResource(R.drawable.call_contrl_speaker_press);
		}
	}

	private void showSpeakerOff() {
		if (speakerSelectedView != null) {
			speakerSelectedView.setVisibility(View.INVISIBLE);
		}
		if (speakerButton != null) {
			speakerButton.setImageResource(R.drawable.call_contrl_speaker);
		}
	}

	private void resetRegularControls() {
		regularButton.setImageResource(R.drawable.call_control_regular);
		regularSelectedView.setVisibility(View.INVISIBLE);

		if (dialogUtil != null) {
			dialogUtil.dismissDialog();
		}
	}

	private void startRegularCall() {
		// Hands the number to the phone dialer first, then terminates the session and closes this
		// screen.
		String newContact = CallUtil.formatNumber(phoneNumber);
		PhoneUtil.callNumber(this, newContact);
		
		callSession.terminate();

		LogApi.d("V2OIP", "ACT_CallOutGoing startRegularCall 1voip newContact:"
				+ newContact);
		finish();
	}

	/**
	 * When a headset connects, the speaker is drawn off and speakerphone is turned off at once,
	 * while speakerHandler applies the Bluetooth routing 3000 ms later; speakerOn is not cleared.
	 * When it disconnects, the speaker comes back only if speakerOn is set. Other connection
	 * states are ignored.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			AudioManager audioManager = (AudioManager) ACT_CallOutGoing.this.getSystemService(Context.AUDIO_SERVICE); 
			int state = intent.getIntExtra(
					BluetoothHeadset.EXTRA_STATE,
					BluetoothHeadset.STATE_DISCONNECTED);

			LogApi.d("V2OIP", "ACT_CallOutGoing bluetoothStateChangeReceiver:"
					+ state);

			if (state == BluetoothHeadset.STATE_CONNECTED) {
				LogApi.d("V2OIP", "ACT_CallOutGoing bluetoothStateChangeReceiver:BLUETOOTH_STATE_CONNECTED");
				showSpeakerOff();
				audioManager.setSpeakerphoneOn(false);
				speakerHandler.sendEmptyMessage(102);
				LogApi.d("V2OIP", "audioManager.isBluetoothScoOn() = false");
			} else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
				LogApi.d("V2OIP", "ACT_CallOutGoing bluetoothStateChangeReceiver:BLUETOOTH_STATE_DISCONNECTED");
				if (speakerOn) {
					showSpeakerOn();
					audioManager.setSpeakerphoneOn(true);
				}
			}
		}
	};


	/**
	 * The notification's intent reopens this activity. The title is the voice or video string, and
	 * the text appends the display name after a colon.
	 */
	private void showOngoingCallNotification() {
        String content;
        String title;
        if (isVideoCall) {
			title = this.getString(R.string.outgoing_video_call_notify);
            content =  getString(R.string.outgoing_video_call_notify)+": "+getDisplayName();
		} else {
			title = this.getString(R.string.outgoing_voice_call_notify);
            content =  getString(R.string.outgoing_voice_call_notify)+": "+getDisplayName();
		}

       Intent intent = new Intent(this, ACT_CallOutGoing.class); 
       PhoneUtil.showNotification(this.getApplicationContext(), intent,
               R.drawable.call_talking_notify_icon, title, content);
	}

}
