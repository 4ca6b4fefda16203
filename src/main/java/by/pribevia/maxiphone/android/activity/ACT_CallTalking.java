/*
 * Runs the in-call screen for up to two audio call sessions and for a three-party conference built
 * from them. onCreate finishes at once when the call SDK reports no session. Otherwise it reads
 * the launching intent into sessionIds, binds the views, registers platform and local broadcast
 * receivers and sets a conference listener. Status, type-change, QoS, headset, bluetooth SCO,
 * phone-state, message and transfer broadcasts are dispatched by numeric code to the onSession and
 * refresh methods, which toggle sections of one layout and re-apply the speaker route. Those
 * handlers and the public onClick_ methods share sessionIds, callDuration, isSpeakerBtnSelected,
 * isMuted and isSwapHoldPending, while a Timer advances callDuration each second and posts the
 * text through handler.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.NumberCache;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone.android.util.ProximitySensor;
import by.pribevia.maxiphone.android.util.SharedPrefsHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.AudioQosInfo;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.ConferenceApi;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity which shows outgoing or incoming call is talking
 */
@SuppressWarnings("deprecation")
public class ACT_CallTalking extends ACT_AnalysisBase {

	/**
	 * for disabling view and set alpha
	 */
	private static final int ACTIVITY_ALPHA = 77;

	/**
	 * Toggle for panelSection; its image swaps between the normal and pressed drawables as the
	 * panel opens and closes.
	 */
	private ImageButton panelButton;
	/**
	 * Tapping this section opens the QoS overlay through networkClickListener.
	 */
	private ViewGroup networkSection;
	// qos item
	private QosViews qosViews;
	// qos view
	private ViewGroup qosInfoSection;
	private ImageButton videoButton;
	private ImageButton addCallButton;
	/** chat unread icon */
	private ImageView chatUnreadIcon;
	/** chat more unread icon */
	private ImageView chatUnreadMoreIcon;
	/**
	 * Two-call header that replaces contactInfoSection while two sessions are shown: the left icon
	 * is the other or held peer, and the right side holds the new or talking peer.
	 */
	private ViewGroup secondContactInfo;
	private ImageView secondContactIconLeft;
	private ImageView secondContactIconRight;
	private TextView secondContactName;
	private TextView secondContactNumber;
	/**
	 * One of five time labels that startCallTimer updates on every tick, so whichever section is
	 * visible shows the same duration.
	 */
	private TextView conferenceMergeTime;
	private TextView callStateText;
	private ViewGroup doubleCallStateSection;
	private ViewGroup conferenceMergeSection;
	private ViewGroup holdTimeSection;
	private TextView callTimeCopy;
	private ViewGroup secondContactBlock;
	private ImageView secondChooseArrow;
	/**
	 * Manual unhold button, kept disabled between an unhold request and its result so that only
	 * one request is in flight.
	 */
	private ImageButton unholdSwitcher;
	private ViewGroup callStateSection;
	private ViewGroup conferenceInfo;
	private TextView conferenceTime;
	private ViewGroup conferenceUnholdGroup;
	private TextView conferenceUnholdTime;
	private ViewGroup conferenceEndTitleSection;
	private ImageButton conferenceUnholdButton;
	// send dtmf key
	private StringBuffer dtmfDigits;
	/**
	 * Set by registerReceivers and cleared by unregisterReceivers. onDestroy unregisters only when
	 * it is true, because onCreate skips registration when no session exists, and
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
	 * registered.
	 */
	private boolean receiversRegistered;
	/**
	 * onPause cancels this timer and sets it to null through stopCallTimer, and onResume schedules
	 * a fresh one. The unscheduled Timer set in onCreate makes the first onResume start ticking
	 * after 1000 ms instead of 0.
	 */
	private Timer callTimer;
	/**
	 * Set in onNewIntent and cleared in onStart after getExtras has reread the replaced intent.
	 */
	private boolean newIntentReceived;
	/**
	 * Session carried in the "call_session" extra. handleChatCallSession acts on it once and then
	 * sets it back to null.
	 */
	private CallSession chatCallSession;
	/**
	 * Set by onClick_talkingToChat so that onPause does not post the back-to-call notification;
	 * onStart clears it again.
	 */
	private boolean leavingForChat;
	/**
	 * On/off proximity sensor screen off during call when user has no activity
	 */
	private ProximitySensor proximityHelper;
	/** button for ect */
	private ImageButton transferButton;
	/**
	 * Transfer-number dialog built in showInputDialog; its buttons dismiss it through this field.
	 */
	AlertDialog dialog;
	private AudioManager audioManager;
	/**
	 * Created at the end of onCreate, so it stays null if onCreate finishes early; several
	 * listeners check for null before dismissing.
	 */
	DialogUtil dialogUtil;
	/**
	 * Seconds shown on every time label. It is recomputed from a session's start time at status
	 * changes and on resume, and the timer adds one per tick in between.
	 */
	private int callDuration;
	private ImageButton regularButton;
	private ImageButton speakerButton;
	private ImageView regularSelectedIcon;
	private ImageButton chatButton;
	private ImageView speakerSelectedIcon;
	private ImageView keyboardSelectedIcon;
	private ImageView panelSelectedIcon;
	private ImageButton muteButton;
	private TextView contactName;
	private TextView contactNumber;
	private ImageView contactIcon;
	private TextView callTimeText;
	private TextView callEndText;
	private ViewGroup panelSection;
	private ViewGroup endTitleSection;
	private ViewGroup endControlSection;
	private TextView dtmfNumberText;
	private ViewGroup dtmfSection;
	private ViewGroup contactInfoSection;
	private ImageView networkSignal;
	private AnimationDrawable signalAnimation;
	/**
	 * Toggles dtmfSection; onClick_keyboard closes the panel when it opens the keypad.
	 */
	private ImageButton keyboardButton;
	/** session id list, when one session changed, the others must update */
	private List<Long> sessionIds = new ArrayList<Long>();
	/**
	 * The user's speaker choice, separate from the actual AudioManager state. The headset,
	 * bluetooth and proximity handlers change routing only while it is true.
	 */
	private boolean isSpeakerBtnSelected = false;
	/**
	 * Seeded from the "mute_state" extra and flipped by onClick_mute. applyMuteState mutes each
	 * newly accepted session when it is true.
	 */
	private boolean isMuted = false;
	/**
	 * Initial visibility of the unread icons, taken from the intent.
	 */
	private int unreadIconsVisibility = View.GONE;
	/**
	 * Set when onClick_switchTalker holds the foreground session. onSessionHoldResult then resumes
	 * the other call, and onSessionUnHoldResult clears the flag when more than one session exists.
	 */
	private boolean isSwapHoldPending = false;// 用于防止多次点击导致的重复请求问题
	/**
	 * Read from the "callsessionFromChatType" extra, -1 when absent. handleChatCallSession picks
	 * its action from 0, 1 or 2 and ignores any other value.
	 */
	private int chatCallType = -1;
	/**
	 * Passed to ACT_CallSelectMultiPhone.start by onClick_addCall. Its value matches the
	 * requestCode 1 branch in onActivityResult, which dials the returned number as an added call.
	 */
	private final int talkModeOne = 1;
	/**
	 * Passed by addressBookListener. Its value matches the requestCode 2 branch in
	 * onActivityResult, which transfers the first session to the returned number.
	 */
	private final int talkModeTwo = 2;
	/**
	 * Counts QoS reports with quality 2. handleSessionTermSingleSession passes this count and
	 * qosReportCount to CallUtil.isRatioWithinRange to decide whether to show the bad-network tip.
	 */
	private double badSignalCount = 0.0;
	/**
	 * Counts every QoS report handled by updateSignalQuality, whatever its quality.
	 */
	private double qosReportCount = 0.0;
	/**
	 * Built during field initialisation, when the activity is constructed on the main thread.
	 * Timer ticks and receivers post view changes through it, and the delayed finish after an
	 * ended call is scheduled on it too.
	 */
	private final Handler handler = new Handler();

	private final View.OnClickListener networkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The keypad and the panel are closed first so that the QoS overlay is the only open
			// section.
			if (dtmfSection != null && dtmfSection.isShown()) {
				dtmfSection.setVisibility(View.GONE);
				keyboardSelectedIcon.setVisibility(View.INVISIBLE);
				keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
			}
			if (panelSection != null && panelSection.isShown()) {
				panelSection.setVisibility(View.GONE);
				panelSelectedIcon.setVisibility(View.INVISIBLE);
				panelButton.setImageResource(R.drawable.call_contrl_panel);
			}
			showQosInfo();
		}
	};

	private final View.OnClickListener addressBookListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Transfer through the address book: the picked number comes back to onActivityResult
			// with requestCode 2.
			LogApi.d("ECT", "ACT_CallTalking  addressBook  Listener");
			dialogUtil.dismissDialog();
			ACT_CallSelectMultiPhone.start(ACT_CallTalking.this, talkModeTwo);
			hidePanel();
		}
	};

	private final View.OnClickListener dialListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {
			// Transfer to a typed number through the dialog built in showInputDialog.
			LogApi.d("ECT", "ACT_CallTalking  dial  Listener");
			dialogUtil.dismissDialog();
			showInputDialog();
		}
	};

	/** proximity state changed */
	private final ProximitySensor.ProximityListener proximityListener = new ProximitySensor.ProximityListener() {
		@Override
		public void onStateChanged(final int proximityState) {
			// 0: near, 1: far
			if (proximityState == 0) {
				// Near hides the whole layout behind the black overlay. While the speaker is
				// selected, audio goes to route 3 until the state turns far, when route 1, the one
				// turnSpeakerOn uses, is restored.
				setBlackScreen(true);
				if (isSpeakerBtnSelected) {
					CallApi.switchSpeakerTo(3);
				}
			} else if (1 == proximityState) {
				setBlackScreen(false);
				if (isSpeakerBtnSelected) {
					CallApi.switchSpeakerTo(1);
				}
			}
		}
	};

	/** transmit video request invitation received */
	private final View.OnClickListener acceptVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Answers the video request on the first tracked session, so sessionIds must not be
			// empty here or get(0) throws IndexOutOfBoundsException.
			final CallSession session = CallApi.getCallSessionById(sessionIds.get(0));
			session.acceptAddVideo();
			if (dialogUtil != null) {
				dialogUtil.dismissDialog();
			}
		}
	};

	/** not answered transmit video request invitation */
	private final View.OnClickListener rejectVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final CallSession session = CallApi.getCallSessionById(sessionIds.get(0));
			session.rejectAddVideo();
			if (dialogUtil != null) {
				dialogUtil.dismissDialog();
			}
		}
	};

	/** regular cancel listener on dialog */
	private final View.OnClickListener regularCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Leaves the call as it is and only restores the regular button's normal look and
			// closes the dialog.
			resetRegularButton();
		}
	};

	/** regular confirm listener on dialog */
	private final View.OnClickListener regularConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// switchToRegularCall finishes the activity; the button reset still runs before the
			// finish takes effect.
			switchToRegularCall();
			resetRegularButton();
		}
	};

	/** regular never show listener on dialog */
	private final View.OnClickListener regularNeverShowListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Stores false under is_cs_dialog_show; onClick_RegularCall reads that key with a
			// default of true and then switches at once without the dialog. commit writes
			// synchronously.
			SharedPreferences.Editor editor = getSharedPreferences("cs_dialog_about", MODE_PRIVATE).edit();
			editor.putBoolean("is_cs_dialog_show", false).commit();
			switchToRegularCall();
			resetRegularButton();
		}
	};

	/** accept call listener */
	private final View.OnClickListener acceptCallListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (dialogUtil != null) {
				dialogUtil.dismissDialog();
			}
			// Accepts whichever session findIncomingSession returns, which is the session with
			// status 2 when one is tracked.
			CallSession session = findIncomingSession();
			if (session != null) {
				session.accept(0);
			}
		}
	};

	/** hang up foreground call listener */
	private final View.OnClickListener hangupForegroundListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (dialogUtil != null) {
				dialogUtil.dismissDialog();
			}
			// Ends the current foreground call so the incoming one can take over; a foreground
			// session must exist, or terminate is called on null.
			final CallSession session = CallApi.getForegroudCallSession();
			session.terminate();
		}
	};

	/** hang up listener */
	private final View.OnClickListener terminateCallListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (dialogUtil != null) {
				dialogUtil.dismissDialog();
			}
			// Rejects the incoming session and leaves the current call running.
			CallSession session = findIncomingSession();
			if (session != null) {
				session.terminate();
			}
		}
	};

	/** The broadcast receiver that receives headset plug notification. */
	private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

		/**
		 * State int: 0- is unplugged 1- is plugged.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			LogApi.d("V2OIP", "ACT_CallTalking BroadcastReceiver onReceive: receive broadcast:" + intent.getAction());
			// Plug and unplug events change routing only while the speaker is selected (isSpeakerBtnSelected);
			// otherwise the current route stays.
			if (isSpeakerBtnSelected) {
				// The "state" extra is 1 on plug. turnSpeakerOff clears isSpeakerBtnSelected, so a
				// later unplug leaves the route alone until the user selects the speaker again.
				if (1 == intent.getIntExtra("state", 0)) {
					LogApi.d("V2OIP", "ACT_CallTalking BroadcastReceiver onReceive: receive broadcast:" + intent.getAction() + "is pluuged");
					CallApi.switchSpeakerTo(3);
					turnSpeakerOff();
				} else {
					LogApi.d("V2OIP", "ACT_CallTalking BroadcastReceiver onReceive: receive broadcast:" + intent.getAction() + "is unpluuged");
					// On unplug, when bluetooth is available but SCO audio is not on yet, the
					// speaker is not forced on; otherwise the speaker route is restored.
					if (_CallApi.isBluetoothAvailable() && !audioManager.isBluetoothScoOn()) {
						LogApi.d("V2OIP", "headerSetStateChangeReceiver BroadcastReceiver bluetooth is open cannot setSelected(true) ");
					} else {
						CallApi.switchSpeakerTo(1);
						turnSpeakerOn();
					}
				}
			}
		}
	};

	/** The broadcast receiver that receives side call invitation notification. */
	private final BroadcastReceiver invitationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new session arrives as a serialized CallSession in the "call_session" extra,
			// like the other call SDK broadcasts.
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			LogApi.d("V2OIP", "ACT_CallTalking receive secondVoipComes broadcast: sessionId " + session.getSessionId());
			// With sessionIds empty there is no call on this screen to keep, so the activity
			// closes instead of showing the second-call dialog.
			if (sessionIds.isEmpty()) {
				// when no other call is talking, just finish ACT_CallTalking
				LogApi.d("V2OIP", "secondVoipComesListener only one call exists, just finish current activity");
				finish();
				return;
			}
			showSecondIncomingCall(session);
		}
	};

	/** The broadcast receiver that receives phone state change notification. */
	private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// EXTRA_STATE_OFFHOOK means a cellular call went off-hook while this VoIP screen is
			// up.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				// With fewer than two sessions, the running time is replaced by the hold section,
				// or by the conference unhold group when a conference has been entered.
				if (_CallApi.getCallSessionAmount() < 2) {
					if (!_CallApi.isEnteredConference()) {
						callTimeText.setVisibility(View.GONE);
						holdTimeSection.setVisibility(View.VISIBLE);
					} else {
						conferenceUnholdGroup.setVisibility(View.VISIBLE);
						conferenceTime.setVisibility(View.GONE);
					}
				}
				// An established conference is held when the SDK allows it, and its unhold
				// controls replace the conference time.
				if (ConferenceApi.isConferenceEstablished()) {
					showConferenceViews();
					if (ConferenceApi.isAbleToHold(ConferenceApi.getConferenceId())) {
						ConferenceApi.holdAudio(ConferenceApi.getConferenceId());
						LogApi.d("V2OIP", "ACT_CallTalking csStateChangedListener hold 3pty conference.");
						conferenceUnholdGroup.setVisibility(View.VISIBLE);
						conferenceTime.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private ConferenceApi.ConferenceSessionListener conferenceSessionListener = new ConferenceApi.ConferenceSessionListener() {

		@Override
		public int onConferenceEstablished(long conferenceId) {
			// Raises callDuration to the longest session: with sessions 40 s and 95 s old and
			// callDuration at 60, the loop ends at 95. It never lowers the value.
			for (long sessionId : sessionIds) {
				final int time = getCallDuration(sessionId);
				if (time > callDuration) {
					callDuration = time;
				}
			}
			conferenceTime.setText(PhoneUtil.formatDuration(callDuration));
			showConferenceViews();
			LogApi.d("V2OIP", "ACT_CallTalking conferenceSessionListener.onConferenceEstablished.sessionId:" + conferenceId);
			CallUtil.saveCurrentCallNumber();
			return 0;
		}

		@Override
		public int onConferenceTerminated(long conferenceId, long reasonCode) {
			LogApi.d("V2OIP", "ACT_CallTalking conferenceSessionListener.onConferenceTerminated.sessionId:" + conferenceId + " reasonCode " + reasonCode);
			// Stops the ticking timer before finishing, because onDestroy runs only later.
			stopCallTimer();
			finish();
			return 0;
		}

		@Override
		public int onParticipantUpdate(long conferenceId, String pcUri, long reasonCode) {
			LogApi.d("V2OIP", "ACT_CallTalking conferenceSessionListener.onParticipantUpdate.sessionId:" + conferenceId + " pcUri:" + pcUri
					+ " reasonCode " + reasonCode);
			return 0;
		}
	};

	private final BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The status codes come in the "old_status" and "new_status" extras with a default of
			// 0 when absent, which the switch treats as ended.
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			final int oldStatus = intent.getIntExtra("old_status", 0);
			final int newStatus = intent.getIntExtra("new_status", 0);
			LogApi.d("V2OIP", "ACT_CallTalking receive callStatusChanged broadcast: session id: " + sessionId
					+ " oldStatus: " + oldStatus + " newStatus: " + newStatus);
			// save call log locally
			CallUtil.saveCurrentCallNumber();
			switch (newStatus) {
			case 0:
				// call is ended
				reshowChatUnreadForSingleSession();
				onSessionTerminated(sessionId, oldStatus);
				break;
			case 3:
				// calling, ringing
				callStateText.setText(R.string.calling);
				break;
			case 4:
				// call is accepted or established
				updateChatUnreadOnTalking(sessionId);
				onSessionTalking(sessionId, oldStatus);
				break;
			// Status 5 and 6 are split by the previous status inside onSessionHoldChanged and
			// onSessionHeld.
			case 5:
				onSessionHoldChanged(sessionId, oldStatus);
				break;
			case 6:
				onSessionHeld(sessionId, oldStatus);
				break;
			case 7:
				onSessionForwarded(sessionId);
				break;
			default:
				break;
			}
		}
	};

	/** The broadcast receiver that receives type change invitation notification */
	private final BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			LogApi.d("V2OIP", "ACT_CallTalking receive callTypeChangeInvitation broadcast: session id: " + sessionId);
			onAddingVideoInvitation(sessionId);
		}
	};

	/** The broadcast receiver that receives type changed notification */
	private final BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			// A missing "new_type" gives -1, and only type 1 moves the call to the video screen.
			final int newType = intent.getIntExtra("new_type", -1);
			LogApi.d("V2OIP", "ACT_CallTalking receive callTypeChanged broadcast: session id: " + sessionId + " newType" + newType);

			// if new type is video, change to video call
			if (newType == 1) {
				onAddingVideoAccepted(sessionId);
			}
		}
	};

	/** The broadcast receiver that receives type changed rejected notification */
	private final BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			LogApi.d("V2OIP", "ACT_CallTalking receive callTypeChangeRejected broadcast: session id: " + sessionId);
			onAddingVideoRejected(sessionId);
		}
	};

	/** The broadcast receiver that receives conference enter result notification */
	private final BroadcastReceiver conferenceEnteredReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			LogApi.d("V2OIP", "ACT_CallTalking receive callConferenceEntered broadcast: session id: " + sessionId);
			CallUtil.saveCurrentCallNumber();
			onConferenceEntered(sessionId);
		}
	};

	/** call qos notification receiver */
	private final BroadcastReceiver qosReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			final long sessionId = session.getSessionId();
			// A missing "call_qos" extra counts as quality 1, which shows the normal signal
			// animation.
			final int quality = intent.getIntExtra("call_qos", 1);
			updateSignalQuality(sessionId, quality);
		}
	};

	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// AudioManager reports SCO_AUDIO_STATE_CONNECTED as 1. Every other value, including
			// disconnected and error, takes the else branch.
			final int scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0);
			Log.d("bluetoothTest", "V2OIPbluetoothStateChangeReciever scoState=" + scoState);
			LogApi.d("V2OIP", "bluetoothStateChangeReciever:" + scoState);
			if (scoState == 1) {
				LogApi.d("V2OIP", "bluetoothStateChangeReciever:BLUETOOTH_STATE_CONNECTED");
				turnSpeakerOff();
			} else {
				LogApi.d("V2OIP", "bluetoothStateChangeReciever:BLUETOOTH_STATE_DISCONNECTED");
				// The speaker comes back only when the user had chosen it and it is not already
				// on, which avoids switching the route twice.
				if (isSpeakerBtnSelected && !audioManager.isSpeakerphoneOn()) {
					CallApi.switchSpeakerTo(1);
					turnSpeakerOn();
				}
			}
		}
	};

	/** Receiver to receive incoming message event from IM component, show notification if necessary */
	private final BroadcastReceiver incomingMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Returns without marking anything while a conference is active or another activity
			// covers this one (see isAllowedShowReceivedMessage).
			if (!isAllowedShowReceivedMessage()) { return; }
			final Message message = (Message) intent.getSerializableExtra("message");
			if (message != null) {
				String number = message.getPeer().getNumber();
				LogApi.d("V2OIP", "messageReceiver onReceive() msgId:" + message.getKeyId() + ",number:" + number);
				markChatUnread(number);
			}
		}
	};

	private final BroadcastReceiver transferResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The result arrives as a long and is cast to int. A missing extra gives -1 and is
			// ignored, result 0 is only logged, and result 1 ends the wait.
			int result = (int) intent.getLongExtra("transfer_result", -1);
			LogApi.d("ECT", "ECT_TRANSFER_explicitCallTransferResultReceiver result ====" + result);
			switch (result) {
				case 0:
					LogApi.d("ECT", "ECT_TRANSFER_ISHAVE_ABILITY");
					break;
				case 1:
					LogApi.d("ECT", "ECT_TRANSFER_NOHAVE_ABILITY");
					// Undoes what onClick_ectCall, showInputDialog and onActivityResult set: the
					// progress dialog closes and the transfer button is enabled again.
					dialogUtil.dismissProgressDialog();
					transferButton.setEnabled(true);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.ect_call_transfer_fail), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	private final BroadcastReceiver transferTermedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The wait ends for every result, including unknown ones; only result 0 closes the
			// screen.
			dialogUtil.dismissProgressDialog();
			transferButton.setEnabled(true);
			int result = (int) intent.getLongExtra("transfer_result", -1);
			LogApi.d("ECT", "ECT_TRANSFER_explicitCallTransferTermedReceiver result ====" + result);
			switch (result) {
				case 0:
					LogApi.d("ECT", "ECT_TRANSFER_SUCCESS");
					// Success means this side has left the call, so the activity finishes after
					// the toast.
					hidePanel();
					Toast.makeText(getBaseContext(), getResources().getString(R.string.ect_call_transfer_success), Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 1:
				case 2:
				case 3:
					LogApi.d("ECT", "ECT_TRANSFER_FAIL");
					Toast.makeText(getBaseContext(), getResources().getString(R.string.ect_call_transfer_fail), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Unlike hideOpenPanels, both button images are reset even when their sections were already
	 * hidden.
	 */
	private void resetControlPanels() {
		if (dtmfSection != null && dtmfSection.isShown()) {
			dtmfSection.setVisibility(View.GONE);
			keyboardSelectedIcon.setVisibility(View.INVISIBLE);
		}
		if (panelSection != null && panelSection.isShown()) {
			panelSection.setVisibility(View.GONE);
			panelSelectedIcon.setVisibility(View.INVISIBLE);
		}
		keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
		panelButton.setImageResource(R.drawable.call_contrl_panel);
	}

	/**
	 * _CallApi.getExtendPara with type 1 fills the 8-int array. Index 0 selects the title in
	 * setQosTitle, and indices 1 to 5 make the loss detail text.
	 */
	private void refreshQosInfo(long sessionId) {
		String kbps = getResources().getString(R.string.call_talk_kbps);
		String ms = getResources().getString(R.string.call_talk_ms);
		int[] extendPara = new int[8];
		_CallApi.getExtendPara(sessionId, 1, extendPara);
		CallSession session = CallApi.getCallSessionById(sessionId);
		if (session != null) {
			AudioQosInfo audioQos = session.getAudioQos();
			if (audioQos != null) {
				// A zero delay or jitter shows as "---" instead of "0" plus the ms unit.
				if (audioQos.getDelay() == 0) {
					qosViews.delay.setText("---");
				} else {
					qosViews.delay.setText(new StringBuffer("").append(audioQos.getDelay()).append(ms));
				}
				if (audioQos.getJitter() == 0) {
					qosViews.jitter.setText("---");
				} else {
					qosViews.jitter.setText(new StringBuffer("").append(audioQos.getJitter()).append(ms));
				}
				// The raw loss value is divided by 100 and shown with two decimals, so 250 becomes
				// "2.50%". String.format uses the default locale, so the decimal mark can be a
				// comma.
				double lostRatio = audioQos.getLostRatio() / 100.0;
				qosViews.lostRatio.setText(String.format("%.2f", Double.valueOf(lostRatio)) + "%");
				// Bit rates are divided by 1024: a raw 24576 shows "24.00" plus the kbps unit.
				double sendBitRate = audioQos.getSendBitRate() / 1024.0;
				qosViews.sendBitRate.setText(String.format("%.2f", Double.valueOf(sendBitRate)) + kbps);
				double recvBitRate = audioQos.getRecvBitRate() / 1024.0;
				qosViews.recvBitRate.setText(String.format("%.2f", Double.valueOf(recvBitRate)) + kbps);
				// The detail line has the form "a (b c d) - e" from extendPara[1] to [5], and
				// appears only while the raw loss value is under 10000, which displays as 100.00%.
				if (audioQos.getLostRatio() < 10000) {
					StringBuffer buffer = new StringBuffer("").append(extendPara[1]).append(" (").append(extendPara[2]).append(" ")
							.append(extendPara[3]).append(" ").append(extendPara[4]).append(") - ").append(extendPara[5]);
					qosViews.lostDetail.setText(buffer);
				} else {
					qosViews.lostDetail.setText("---");
				}
			}
			// Runs even when getAudioQos returned null. qosViews must already exist, so callers
			// reach this only after showQosInfo has built it.
			setQosTitle(extendPara[0]);
		}
	}

	private void showBackToCallNotification() {
		CallSession foregroundSession = CallApi.getForegroudCallSession();
		if (foregroundSession == null) {
			if (secondContactName.getText().toString().equals(getResources().getString(R.string.unknow))) {
				secondContactNumber.getText().toString();
			}
		} else if (foregroundSession.getPeer().getName().equals(getResources().getString(R.string.unknow))) {
			foregroundSession.getPeer().getNumber();
		}
		// The notification opens this activity again. onResume, onActivityResult and onDestroy
		// remove it by calling cancelNotification with Integer.MIN_VALUE.
		String message = getString(R.string.im_back_to_audio_call);
		Intent intent = new Intent(this, ACT_CallTalking.class);
		PhoneUtil.showNotification(getApplicationContext(), intent, R.drawable.im_notification_icon, message, "");
	}

	/**
	 * Fills the two-call header from live session states: status 1 or 4 writes the name, number
	 * and right avatar, and status 5 sets only the left avatar. Every tracked id must still
	 * resolve to a session.
	 */
	private void setContactInfoMultiple() {
		LogApi.d("V2OIP", "ACT_CallTalking: setContactInfoMultiple");
		for (Long sessionId : sessionIds) {
			CallSession session = CallApi.getCallSessionById(sessionId);
			String peerNumber = session.getPeer().getNumber();
			Phone phone = ContactApi.getPhone(peerNumber);
			String peerDisplayName = CallUtil.getContactDisplayName(getApplicationContext(), peerNumber);
			// Stores the resolved display name on the session's peer.
			session.getPeer().setName(peerDisplayName);
			LogApi.d("V2OIP", "ACT_CallTalking: setContactInfoMultiple contactNumber: " + peerNumber + "peerDisplayName " + peerDisplayName
					+ " session.getStatus() " + session.getStatus());
			switch (session.getStatus()) {
			case 1:
			case 4:
				secondContactName.setText(peerDisplayName);
				secondContactNumber.setText(peerNumber);
				AvatarLoader.loadPhoneAvatar(phone, 0.0f, secondContactIconRight, getApplicationContext());
				break;
			case 5:
				AvatarLoader.loadPhoneAvatar(phone, 0.0f, secondContactIconLeft, getApplicationContext());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Restores the regular-call button after the dialog is answered or replaced; it is safe to
	 * call with dialogUtil still null.
	 */
	private void resetRegularButton() {
		regularButton.setImageResource(R.drawable.call_control_regular);
		regularSelectedIcon.setVisibility(View.INVISIBLE);
		if (dialogUtil != null) {
			dialogUtil.dismissDialog();
		}
	}

	private void hideOpenPanels() {
		if (panelSection != null && panelSection.isShown()) {
			panelSection.setVisibility(View.GONE);
			panelSelectedIcon.setVisibility(View.INVISIBLE);
			panelButton.setImageResource(R.drawable.call_contrl_panel);
		}
		if (dtmfSection != null && dtmfSection.isShown()) {
			dtmfSection.setVisibility(View.GONE);
			keyboardSelectedIcon.setVisibility(View.INVISIBLE);
			keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
		}
	}

	/**
	 * Hides any open keypad or panel and disables both buttons. Only a button whose section was
	 * open gets the dimmed alpha here.
	 */
	private void disableControlPanels() {
		if (dtmfSection != null && dtmfSection.isShown()) {
			dtmfSection.setVisibility(View.GONE);
			keyboardSelectedIcon.setVisibility(View.INVISIBLE);
			keyboardButton.setAlpha(ACTIVITY_ALPHA);
		}
		if (panelSection != null && panelSection.isShown()) {
			panelSection.setVisibility(View.GONE);
			panelSelectedIcon.setVisibility(View.INVISIBLE);
			panelButton.setAlpha(ACTIVITY_ALPHA);
		}
		keyboardButton.setEnabled(false);
		panelButton.setEnabled(false);
	}

	/**
	 * Video and add-call are always disabled. Chat is disabled only in a conference or with two or
	 * more sessions, so a single held call keeps chat available.
	 */
	private void disablePanelButtons() {
		videoButton.setEnabled(false);
		addCallButton.setEnabled(false);
		videoButton.setAlpha(ACTIVITY_ALPHA);
		addCallButton.setAlpha(ACTIVITY_ALPHA);
		if (ConferenceApi.isConferenceEstablished() || _CallApi.isEnteredConference()
				|| 2L <= _CallApi.getCallSessionAmount()) {
			chatButton.setEnabled(false);
			chatButton.setAlpha(ACTIVITY_ALPHA);
		}
	}

	/**
	 * Layout while a second call is being placed: both contacts are shown with the call state
	 * text, and every time display is hidden.
	 */
	private void showDoubleCallState() {
		contactInfoSection.setVisibility(View.GONE);
		secondContactInfo.setVisibility(View.VISIBLE);
		doubleCallStateSection.setVisibility(View.VISIBLE);
		conferenceMergeSection.setVisibility(View.GONE);
		callTimeText.setVisibility(View.GONE);
		callStateSection.setVisibility(View.GONE);
		holdTimeSection.setVisibility(View.GONE);
	}

	private void enableControlPanels() {
		// 255 is full opacity and undoes ACTIVITY_ALPHA (77 of 255, about 30%).
		keyboardButton.setAlpha(255);
		panelButton.setAlpha(255);
		keyboardButton.setEnabled(true);
		panelButton.setEnabled(true);
		// A button whose section is still open keeps its pressed image.
		if (panelSection != null && !panelSection.isShown()) {
			panelButton.setImageResource(R.drawable.call_contrl_panel);
		}
		if (dtmfSection != null && !dtmfSection.isShown()) {
			keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
		}
	}

	private void enablePanelButtons() {
		videoButton.setEnabled(true);
		chatButton.setEnabled(true);
		addCallButton.setEnabled(true);
		videoButton.setAlpha(255);
		chatButton.setAlpha(255);
		addCallButton.setAlpha(255);
	}

	/**
	 * Layout while a single call is still connecting: the state section replaces the running time.
	 */
	private void showSingleCallState() {
		secondContactInfo.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.VISIBLE);
		callTimeText.setVisibility(View.GONE);
		callStateSection.setVisibility(View.VISIBLE);
		holdTimeSection.setVisibility(View.GONE);
	}

	/**
	 * Turns the screen into a read-only ended state: the controls are dimmed and made unclickable,
	 * and the overlays get a 35 of 255 background alpha.
	 */
	private void showCallEndedState() {
		ImageButton endButton = (ImageButton) findViewById(R.id.call_btn_end);
		callStateSection.setVisibility(View.GONE);
		callTimeText.setVisibility(View.GONE);
		holdTimeSection.setVisibility(View.GONE);
		callEndText.setVisibility(View.VISIBLE);
		contactName.setTextColor(getResources().getColor(R.color.color_11));
		contactNumber.setTextColor(getResources().getColor(R.color.color_6));
		conferenceUnholdButton.setEnabled(false);
		conferenceEndTitleSection.setVisibility(View.VISIBLE);
		conferenceEndTitleSection.getBackground().setAlpha(35);
		endTitleSection.setVisibility(View.VISIBLE);
		endTitleSection.getBackground().setAlpha(35);
		endControlSection.setVisibility(View.VISIBLE);
		endControlSection.getBackground().setAlpha(35);
		keyboardButton.setAlpha(ACTIVITY_ALPHA);
		keyboardButton.setClickable(false);
		panelButton.setAlpha(ACTIVITY_ALPHA);
		panelButton.setClickable(false);
		speakerButton.setAlpha(ACTIVITY_ALPHA);
		speakerButton.setClickable(false);
		regularButton.setAlpha(ACTIVITY_ALPHA);
		regularButton.setClickable(false);
		endButton.getBackground().setAlpha(ACTIVITY_ALPHA);
		endButton.setAlpha(ACTIVITY_ALPHA);
		endButton.setClickable(false);
		// Runs last, so any open keypad or panel is closed and both control images are reset.
		resetControlPanels();
	}

	/** reshow the chat unread icons if needed */
	private void reshowChatUnread() {
		// The icons are hidden first and then shown again only if the cache holds a recorded state
		// for the first session; keepRecord true leaves the cache intact.
		setChatUnreadVisibility(View.GONE);
		if (CallUtil.hasActiveCallSession()) {
			// hasActiveCallSession is checked first, so get(0) is read only when a session is
			// reported.
			CallSession session = (CallSession) CallApi.getCallSessionList().get(0);
			if (session != null) {
				reShowChatUnreadMore(session.getSessionId(), true);
			}
		}
	}

	/**
	 * show input dialog for transfer number
	 */
	private void showInputDialog() {
		// The builder's view is replaced by window.setContentView after show(), so the buttons are
		// looked up on the window, not on loginForm.
		LogApi.d("ECT", "ACT_CallTalking  showInputDialog....");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout loginForm = (LinearLayout) LayoutInflater.from(ACT_CallTalking.this).inflate(R.layout.ect_dial_dialog, null);
		builder.setView(loginForm);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int displayWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width leaves a 10% margin: on a 1080-pixel display it is 1080 - 108 = 972.
		lp.width = (int) (displayWidth - dm.widthPixels * 0.1);
		window.setAttributes(lp);
		window.setContentView(R.layout.ect_dial_dialog);

		ImageView cancelBtn = (ImageView) window.findViewById(R.id.ect_dial_cancel);
		Button sureBtn = (Button) window.findViewById(R.id.bt_ectdial_sure);
		final EditText et_number = (EditText) window.findViewById(R.id.et_ectdial_number);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				String number = et_number.getText().toString();
				// An empty entry only shows a hint and keeps the dialog open; any non-empty text
				// is sent as it is.
				if ("".equals(number)) {
					Toast.makeText(getBaseContext(), R.string.ect_dial_input_transfer_number, Toast.LENGTH_SHORT).show();
				} else {
					dialog.dismiss();
					// Unattended transfer of the first tracked session. The transfer button stays
					// disabled and the progress dialog stays up until transferResultReceiver or
					// transferTermedReceiver ends the wait.
					CallSession session = CallApi.getCallSessionById(sessionIds.get(0));
					session.callUnattendedTransfer(number);
					transferButton.setEnabled(false);
					dialogUtil.showCancelableProgressDialog(R.string.ect_calling_transfer_message, false);
					hidePanel();
				}
			}
		});
	}

	/**
	 * Inflates the ViewStub only once. After inflation the stub is gone from the hierarchy and
	 * findViewById would return null, so the inflated group is kept in qosInfoSection.
	 */
	private void showQosInfo() {
		if (qosInfoSection == null) {
			qosInfoSection = (ViewGroup) ((ViewStub) findViewById(R.id.call_qos_info_stub)).inflate();
		}
		qosInfoSection.setVisibility(View.VISIBLE);
		// The QoS text views are looked up once; a non-null qosViews is what lets
		// updateSignalQuality refresh the overlay on later reports.
		if (qosViews == null) {
			qosViews = new QosViews();
			qosViews.title = (TextView) findViewById(R.id.call_qos_title);
			qosViews.delay = (TextView) findViewById(R.id.call_qos_delay);
			qosViews.jitter = (TextView) findViewById(R.id.call_qos_jitter);
			qosViews.lostRatio = (TextView) findViewById(R.id.call_qos_lost);
			qosViews.sendBitRate = (TextView) findViewById(R.id.call_qos_sendbitrate);
			qosViews.recvBitRate = (TextView) findViewById(R.id.call_qos_recvbitrate);
			qosViews.lostDetail = (TextView) findViewById(R.id.call_qos_lostdetail);
			// Any touch hides the overlay. Returning false leaves the event unconsumed, so it
			// still reaches other handlers.
			qosInfoSection.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					qosInfoSection.setVisibility(View.GONE);
					return false;
				}
			});
		}
		// Only the foreground session's figures are shown; with no foreground session the overlay
		// keeps its previous text.
		CallSession foregroundSession = CallApi.getForegroudCallSession();
		if (foregroundSession != null) {
			refreshQosInfo(foregroundSession.getSessionId());
		}
	}

	/**
	 * Dials the peer over the regular phone line and then ends every tracked session. Only numbers
	 * that pass isValidPhoneNumber are normalised first; others are dialled as shown.
	 */
	private void switchToRegularCall() {
		final String peerNumber = getPeerNumber();
		String dialNumber = peerNumber;
		if (PhoneUtil.isValidPhoneNumber(peerNumber)) {
			dialNumber = PhoneUtil.normalizePhoneNumber(peerNumber);
		}
		PhoneUtil.callNumber(this, dialNumber);
		// hang up all sessions for cs call
		for (long sessionId : sessionIds) {
			CallSession session = CallApi.getCallSessionById(sessionId);
			session.terminate();
		}
		finish();
	}

	/**
	 * Must mirror registerReceivers: the three platform receivers go through the Context, and the
	 * rest through the same LocalBroadcastManager they were registered with.
	 */
	private void unregisterReceivers() {
		receiversRegistered = false;
		unregisterReceiver(headsetReceiver);
		unregisterReceiver(phoneStateReceiver);
		unregisterReceiver(bluetoothReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(invitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeRejectedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(conferenceEnteredReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(qosReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(incomingMessageReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(transferResultReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(transferTermedReceiver);
	}

	/**
	 * The null checks let this run before initSpeakerViews has bound the views. Route 2 is used
	 * when bluetooth is available and route 3 otherwise.
	 */
	private void turnSpeakerOff() {
		if (speakerSelectedIcon != null) {
			speakerSelectedIcon.setVisibility(View.INVISIBLE);
		}
		if (speakerButton != null) {
			speakerButton.setImageResource(R.drawable.call_contrl_speaker);
		}
		isSpeakerBtnSelected = false;
		if (_CallApi.isBluetoothAvailable()) {
			CallApi.switchSpeakerTo(2);
		} else {
			CallApi.switchSpeakerTo(3);
		}
	}

	/**
	 * Bluetooth SCO is turned off before switching to route 1, so audio does not stay on the
	 * headset.
	 */
	private void turnSpeakerOn() {
		if (speakerSelectedIcon != null) {
			speakerSelectedIcon.setVisibility(View.VISIBLE);
		}
		if (speakerButton != null) {
			speakerButton.setImageResource(R.drawable.call_contrl_speaker_press);
		}
		isSpeakerBtnSelected = true;
		_CallApi.turnBluetoothSco(false);
		CallApi.switchSpeakerTo(1);
	}

	private void reshowChatUnreadForSingleSession() {
		List<CallSession> sessionList = CallApi.getCallSessionList();
		// Acts only when exactly one session remains. keepRecord false clears the whole cache once
		// the icons are restored.
		if (sessionList != null && 1 == sessionList.size()) {
			reShowChatUnreadMore(sessionList.get(0).getSessionId(), false);
		}
	}

	/**
	 * The TimerTask runs on the Timer's own thread, so it only increments callDuration there and
	 * posts the label updates to handler. With delay 1000 and callDuration at 59, the first tick
	 * shows 60 seconds one second later.
	 */
	private void startCallTimer(int delay) {
		final int interval = 1000;
		callTimer = new Timer();
		callTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				++callDuration;

				handler.post(new Runnable() {
					@Override
					public void run() {
						final String timeText = PhoneUtil.formatDuration(callDuration);
						callTimeText.setText(timeText);
						callTimeCopy.setText(timeText);// update time copy anyway
						conferenceMergeTime.setText(timeText);
						conferenceTime.setText(timeText);
						conferenceUnholdTime.setText(timeText);
					}
				});
			}
		}, delay, interval);
	}

	/**
	 * save session id if it is not in the list yet
	 */
	private void addSessionId(long sessionId) {
		// contains and add box the long to Long, so the check compares by value; an id is stored
		// once however often it is added.
		if (!sessionIds.contains(sessionId)) {
			sessionIds.add(sessionId);
		}
	}

	/**
	 * Called on the broadcast thread. The QoS overlay is refreshed only if it was ever built, and
	 * the counters and animation change on the UI thread.
	 */
	private void updateSignalQuality(long sessionId, final int quality) {
		if (qosViews != null) {
			refreshQosInfo(sessionId);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				qosReportCount++;
				// Quality 0, 1 and 2 choose the good, normal and bad animations. Any other value
				// keeps the current background, but it still counts as a report and the animation
				// restarts.
				switch (quality) {
				case 0:
					networkSignal.setBackgroundResource(R.drawable.call_signal_good_animation);
					break;
				case 1:
					networkSignal.setBackgroundResource(R.drawable.call_signal_normal_animation);
					break;
				case 2:
					networkSignal.setBackgroundResource(R.drawable.call_signal_bad_animation);
					badSignalCount++;
					break;
				default:
					break;
				}
				// Each call_signal drawable is expected to be an AnimationDrawable; the cast
				// throws otherwise.
				signalAnimation = (AnimationDrawable) networkSignal.getBackground();
				signalAnimation.start();
			}
		});
	}

	/**
	 * NumberCache.cache maps a session id to a stored visibility. A hit is applied to both icons,
	 * and with keepRecord false the whole cache, not just this entry, is cleared.
	 */
	private void reShowChatUnreadMore(long sessionId, boolean keepRecord) {
		boolean isRecorded = NumberCache.cache.containsKey(sessionId);
		LogApi.d("V2OIP", "ACT_CallTalking reShowChatUnreadMore isRecorded = " + isRecorded);
		if (isRecorded) {
			int recordedVisibility = NumberCache.cache.get(sessionId).intValue();
			LogApi.d("V2OIP", "ACT_CallTalking reShowChatUnreadMore recordedVisibilty = " + recordedVisibility);
			setChatUnreadVisibility(recordedVisibility);
			if (!keepRecord) {
				NumberCache.cache.clear();
			}
		}
	}

	/**
	 * Records that a chat message came from a call peer. Nothing happens with no session list, an
	 * empty list or more than two sessions.
	 */
	private void markChatUnread(String number) {
		List<CallSession> sessionList = CallApi.getCallSessionList();
		if (null == sessionList) {
			// no session exists, return
			return;
		}

		// session number should not exceed 2
		final int sessionSize = sessionList.size();
		if (sessionSize <= 0 || 2 < sessionSize) {
			return;
		}

		switch (sessionSize) {
		case 1:
			// single call, turn unread icons to visible and record it
			CallSession session = sessionList.get(0);
			// Single call: when the sender matches the peer, the icons show at once and the state
			// is recorded for that session.
			if (null != session && AndroidUtils.compareNumbers(number, session.getPeer().getNumber())) {
				AndroidUtils.setVisibilityIfChanged(chatUnreadMoreIcon, View.VISIBLE);
				AndroidUtils.setVisibilityIfChanged(chatUnreadIcon, View.VISIBLE);
				NumberCache.cache.put(session.getSessionId(), View.VISIBLE);
			}
			break;
		case 2:
			for (CallSession sessionTemp : sessionList) {
				String peerNumber = sessionTemp.getPeer().getNumber();
				int status = sessionTemp.getStatus();
				// call number match & session is in a hold state
				if (AndroidUtils.compareNumbers(number, peerNumber) && (4 == status || 5 == status || 6 == status)) {
					NumberCache.cache.put(sessionTemp.getSessionId(), View.VISIBLE);
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are always set as opposites, so the window is
	 * never left with both or neither.
	 */
	private void setBlackScreen(boolean black) {
		RelativeLayout blackScreen = (RelativeLayout) findViewById(R.id.call_black_screen);
		ViewGroup mainView = (ViewGroup) findViewById(R.id.call_talking_main);
		if (black) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			blackScreen.setVisibility(View.VISIBLE);
			mainView.setVisibility(View.GONE);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			blackScreen.setVisibility(View.GONE);
			mainView.setVisibility(View.VISIBLE);
		}
	}

	/** finish this activity when no call is talking */
	private void showEndedAndFinish() {
		// The 3000 ms delay keeps the ended state visible for three seconds before the activity
		// closes.
		showCallEndedState();
		// finish this activity after all current session is terminated
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	private void setQosTitle(int mode) {
		// Mode 1, 2 and 3 pick a specific title, and any other value, including 0, shows the
		// generic QoS title.
		switch (mode) {
		case 1:
			qosViews.title.setText(R.string.call_talk_qos_p2p);
			break;
		case 2:
			qosViews.title.setText(R.string.call_talk_qos_p2n);
			break;
		case 3:
			qosViews.title.setText(R.string.call_talk_qos_n2n);
			break;
		default:
			qosViews.title.setText(R.string.call_talk_qos);
			break;
		}
	}

	private void updateChatUnreadOnTalking(long sessionId) {
		List<CallSession> sessionList = CallApi.getCallSessionList();
		if (sessionList != null) {
			// A single session restores its own unread state and clears the cache.
			if (1 == sessionList.size()) {
				reShowChatUnreadMore(sessionList.get(0).getSessionId(), false);
			} else if (1 <= sessionList.size()) {
				// With more sessions, the ids of all other sessions are collected; for sessions 7
				// and 9 where 9 starts talking, otherIds becomes [7] and 7's unread state is
				// stored.
				List<Long> otherIds = new ArrayList<Long>();
				for (CallSession session : sessionList) {
					otherIds.add(Long.valueOf(session.getSessionId()));
				}
				// Long.valueOf selects List.remove(Object), so the id is removed by value and not
				// as an index.
				otherIds.remove(Long.valueOf(sessionId));
				if (1 == otherIds.size()) {
					saveChatUnreadState(otherIds.get(0).longValue());
				}
			}
		}
	}

	private void onSessionTalking(long sessionId, int oldStatus) {
		// Chosen by the status the session had before talking: 2 or 3 means it was just answered
		// or connected, 4 a failed unhold, 5 an unhold result and 6 a resume.
		switch (oldStatus) {
		case 2:
		case 3:
			onSessionAccepted(sessionId);
			break;
		case 4:
			onUnholdFailed(sessionId);
			break;
		case 5:
			onSessionUnHoldResult();
			break;
		case 6:
			onSessionResumed();
			break;
		default:
			break;
		}
	}

	/**
	 * The new session is tracked at once so that the accept and reject listeners can find it
	 * through findIncomingSession.
	 */
	private void showSecondIncomingCall(final CallSession session) {
		addSessionId(session.getSessionId());
		String peerNumber = session.getPeer().getNumber();
		String peerDisplayName = CallUtil.getContactDisplayName(getApplicationContext(), peerNumber);
		session.getPeer().setName(peerDisplayName);
		hideOpenPanels();
		// Sessions of type 2 get no incoming dialog; for any other type the current dialog is
		// replaced.
		if (2 != session.getType()) {
			dialogUtil.dismissDialog();
			dialogUtil.showIncomingCallDialog(peerDisplayName, peerNumber, acceptCallListener, hangupForegroundListener, terminateCallListener);
		}
	}

	/**
	 * Digits are sent only while a foreground session exists. The shown string grows across
	 * presses and is never reset, so "1" then "#" shows "1#".
	 */
	private void sendDtmf(String digit) {
		CallSession foregroundSession = CallApi.getForegroudCallSession();
		if (foregroundSession != null) {
			if (dtmfDigits == null) {
				dtmfDigits = new StringBuffer(digit);
			} else {
				dtmfDigits.append(digit);
			}
			dtmfNumberText.setText(dtmfDigits);
			foregroundSession.sendDtmf(digit);
		}
	}

	/**
	 * The mute state is applied to every tracked session, not just the foreground one; a missing
	 * session would make the call throw.
	 */
	private void setMute(boolean mute) {
		for (Long sessionId : sessionIds) {
			CallSession session = CallApi.getCallSessionById(sessionId);
			if (mute) {
				session.mute();
				continue;
			}
			session.unMute();
		}
		muteButton.setImageResource(mute ? R.drawable.call_panel_mute_press : R.drawable.call_panel_mute);
	}

	/**
	 * Whole seconds since the session's occur date, read as epoch milliseconds: a session that
	 * began 65400 ms ago gives 65. An unknown id gives 0.
	 */
	private int getCallDuration(long sessionId) {
		CallSession session = CallApi.getCallSessionById(sessionId);
		if (session != null) {
			int duration = (int) ((System.currentTimeMillis() - session.getOccurDate()) / 1000);
			return duration;
		}
		return 0;
	}

	/**
	 * Returns the first tracked session with status 2. When none matches, the loop ends holding
	 * the last session looked up, and it returns null only when sessionIds is empty.
	 */
	private CallSession findIncomingSession() {
		CallSession session = null;
		for (Long sessionId : sessionIds) {
			session = CallApi.getCallSessionById(sessionId);
			if (session.getStatus() == 2) {
				break;
			}
		}
		return session;
	}

	/**
	 * Both unread icons always change together; setVisibilityIfChanged skips views already in that
	 * state.
	 */
	private void setChatUnreadVisibility(int visibility) {
		AndroidUtils.setVisibilityIfChanged(chatUnreadMoreIcon, visibility);
		AndroidUtils.setVisibilityIfChanged(chatUnreadIcon, visibility);
	}

	private void onSessionHeld(long sessionId, int oldStatus) {
		// Only a hold reached from talking (old status 4) dims the panel buttons.
		if (oldStatus == 4) {
			onSessionHeldFromTalking();
		}
	}

	/**
	 * Returns the first tracked id other than the given one, or 0 when there is none; for [7, 9]
	 * and 7 it returns 9.
	 */
	private long getOtherSessionId(long sessionId) {
		for (Long otherId : sessionIds) {
			long value = otherId;
			if (sessionId != value) {
				return value;
			}
		}
		return 0L;
	}

	/** receive session own id from intent */
	private void getExtras() {
		Intent intent = getIntent();
		if (null != intent) {
			if (null == sessionIds) {
				sessionIds = new ArrayList<Long>();
			}

			// 255 is the default when "session_id" is absent; initContactViews and onResume treat
			// 255 as no real id.
			long sessionId = intent.getLongExtra("session_id", 255L);

			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// Reset on every read, so an intent without "call_session" clears any chat session
			// left from an earlier intent.
			chatCallSession = null;
			if (null != session) {
				chatCallSession = session;
			}
			chatCallType = intent.getIntExtra("callsessionFromChatType", -1);

			addSessionId(sessionId);
			isMuted = intent.getBooleanExtra("mute_state", false);
			// Defaults to View.GONE; initPanelViews applies it to both unread icons, which is why
			// this must run before initViews.
			unreadIconsVisibility = intent.getIntExtra("talking_chat_unread_more", View.GONE);
			LogApi.d("V2OIP", "ACT_CallTalking getExtras() sessionId = " + sessionId + " size = " + sessionIds.size());
		}
	}

	private void onSessionHoldChanged(long sessionId, int oldStatus) {
		// Called for new status 5: coming from talking (4) it is the result of a hold, and coming
		// from 5 it is reported as a failed resume.
		if (oldStatus == 4) {
			onSessionHoldResult(sessionId);
		} else if (oldStatus == 5) {
			onHoldResumeFailed(sessionId);
		}
	}

	/**
	 * Prefers the foreground peer. Without one it uses the two-call header's number, and the main
	 * contact number when that is empty.
	 */
	private String getPeerNumber() {
		String peerNumber;

		CallSession session = CallApi.getForegroudCallSession();
		if (session != null) {
			peerNumber = session.getPeer().getNumber();
		} else {
			peerNumber = secondContactNumber.getText().toString();
			if (TextUtils.isEmpty(peerNumber)) {
				peerNumber = contactNumber.getText().toString();
			}
		}
		return peerNumber;
	}

	/**
	 * Closes any open dialog, then redraws the screen for each surviving session by its status. A
	 * ringing survivor (status 2) opens the incoming-call screen and finishes this one.
	 */
	private void handleSessionTermMultipleSession(long sessionIdTermed) {
		LogApi.d("V2OIP", "ACT_CallTalking.handleSessionTermMultipleSession sessionId" + sessionIdTermed);
		if (dialogUtil != null) {
			dialogUtil.dismissDialog();
		}
		for (Long id : sessionIds) {
			long sessionId = id;
			// The ended id is still in sessionIds at this point, so it is skipped explicitly.
			if (sessionId != sessionIdTermed) {
				CallSession session = CallApi.getCallSessionById(sessionId);
				if (session == null) {
					LogApi.d("V2OIP", "ACT_CallTalking.handleSessionTermMultipleSession null == session");
					continue;
				}
				LogApi.d("V2OIP", "ACT_CallTalking.handleSessionTermMultipleSession session.getStatus() " + session.getStatus());
				switch (session.getStatus()) {
				case 1:
				case 3:
					refreshCallingSessionView(sessionId);
					break;
				case 2:
					jumpToIncomingCall(session.getSessionId());
					break;
				case 4:
					refreshTalkingSessionView(sessionId);
					break;
				case 5:
					refreshHoldSessionView(sessionId);
					break;
				case 6:
					refreshRemoteHeldSessionView(sessionId);
					break;
				default:
					break;
				}
			}
		}
	}

	private void onSessionTerminated(long sessionId, int oldStatus) {
		// The branch depends on the count before removal, and the ended id is removed only
		// afterwards.
		if (sessionIds.size() == 1) {
			handleSessionTermSingleSession(sessionId);
		} else {
			handleSessionTermMultipleSession(sessionId);
		}
		sessionIds.remove(Long.valueOf(sessionId));
	}

	/**
	 * Closes only the panel; the keypad and QoS overlay stay as they are.
	 */
	private void hidePanel() {
		if (panelSection != null && panelSection.isShown()) {
			panelSection.setVisibility(View.GONE);
			panelSelectedIcon.setVisibility(View.INVISIBLE);
			panelButton.setImageResource(R.drawable.call_contrl_panel);
		}
	}

	private void handleSessionTermSingleSession(long sessionIdTermed) {
		LogApi.d("V2OIP", "ACT_CallTalking.handleSessionTermSingleSession sessionIdTermed:" + sessionIdTermed);
		SharedPrefsHelper.putBoolean("is_chating_on_call", false);
		PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);
		// A high share of bad-quality reports sends the user to ACT_CallTerminateTip with alert
		// mode 10, the shown number and the last duration text, and this screen closes at once.
		if (CallUtil.isRatioWithinRange(qosReportCount, badSignalCount)) {
			LogApi.d("V2OIP", "handleSessionTermSingleSession() BadNetworkDuringCall");
			Intent intent = new Intent(this, ACT_CallTerminateTip.class);
			intent.putExtra("alert_mode_id", 10);
			intent.putExtra("contact_number", contactNumber.getText());
			intent.putExtra("call_duration", callTimeText.getText());
			startActivity(intent);
			finish();
		} else if (AndroidUtils.isActivityRunning(getApplicationContext(), ACT_CallTalking.class.getName())) {
			if (_CallApi.isEnteredConference()) {
				stopCallTimer();
			}
			showCallEndedState();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}
	}

	/**
	 * These views are used by the conference listener and phoneStateReceiver, so they must be
	 * bound before registerReceivers and setConferenceSessionListener run.
	 */
	private void initConferenceViews() {
		conferenceInfo = (ViewGroup) findViewById(R.id.call_contact_conference_info);
		conferenceTime = (TextView) findViewById(R.id.call_3pty_conference_time);
		conferenceUnholdGroup = (ViewGroup) findViewById(R.id.call_3pty_conference_unhold_group);
		conferenceUnholdTime = (TextView) findViewById(R.id.call_3pty_conference_unhold_time);
		conferenceEndTitleSection = (ViewGroup) findViewById(R.id.call_3pty_conference_end_title_alpha);
		conferenceUnholdButton = (ImageButton) findViewById(R.id.call_3pty_conference_unhold_btn);
	}

	/**
	 * Acts only when the icon is visible: the cache is cleared, only this session's VISIBLE state
	 * is kept, and the icons are hidden until the session is shown again.
	 */
	private void saveChatUnreadState(long sessionId) {
		if (chatUnreadMoreIcon.getVisibility() == View.VISIBLE) {
			NumberCache.cache.clear();
			NumberCache.cache.put(sessionId, chatUnreadMoreIcon.getVisibility());
			setChatUnreadVisibility(View.GONE);
		}
	}

	private void handleChatCallSession() {
		LogApi.d("V2OIP", "callsessionFromChat is null = " + (chatCallSession != null) + " isNewIntent = " + newIntentReceived + " callsessionFromChatType = " + chatCallType);
		// Type 0 shows the second-call dialog, type 1 the video invitation and type 2 the
		// conference views; other types only clear the session.
		if (chatCallSession != null && !newIntentReceived) {
			switch (chatCallType) {
			case 0:
				showSecondIncomingCall(chatCallSession);
				break;
			case 1:
				onAddingVideoInvitation(chatCallSession.getSessionId());
				break;
			case 2:
				onConferenceEntered(chatCallSession.getSessionId());
				break;
			default:
				break;
			}
			// The chat session is acted on once, so a later start (back from contacts or chat)
			// does not show its dialog again.
			chatCallSession = null;
		}
	}

	/**
	 * Hands the call to ACT_CallTalkingVideo using the same extra keys getExtras reads, so mute
	 * and unread state carry over, then closes this screen.
	 */
	private void onAddingVideoAccepted(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking onAddingVideoAccepted: sessionId: " + sessionId);
		Intent i = new Intent(this, ACT_CallTalkingVideo.class);
		i.putExtra("session_id", sessionId);
		i.putExtra("mute_state", isMuted);
		i.putExtra("talking_chat_unread_more", chatUnreadMoreIcon.getVisibility());
		startActivity(i);

		finish();
	}

	private void initContactViews() {
		// audioManager is set here because initSpeakerViews, which runs next, reads the
		// speakerphone state from it.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Assumes the SDK list is not empty, as onCreate has just checked; a 255 id falls back to
		// the first id read from the intent.
		long sessionId = ((CallSession) CallApi.getCallSessionList().get(0)).getSessionId();
		if (255L == sessionId && sessionIds != null) {
			sessionId = sessionIds.get(0).longValue();
		}
		// Seeds the timer count from the session's start time, so the first label already shows
		// the elapsed call time.
		callDuration = getCallDuration(sessionId);
		contactInfoSection = (ViewGroup) findViewById(R.id.call_contact_info);
		contactName = (TextView) findViewById(R.id.call_contact_name);
		contactNumber = (TextView) findViewById(R.id.call_contact_num);
		contactIcon = (ImageView) findViewById(R.id.call_contact_icon);

		callTimeText = (TextView) findViewById(R.id.call_call_time);
		callTimeText.setText(PhoneUtil.formatDuration(callDuration));

		callEndText = (TextView) findViewById(R.id.call_end_word);

		endTitleSection = (ViewGroup) findViewById(R.id.call_end_title_alpha);
		endControlSection = (ViewGroup) findViewById(R.id.call_end_control_alpha);

		setContactInfoSingle(sessionId);
	}

	private void onAddingVideoInvitation(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking onAddingVideoInvitation: sessionId: " + sessionId);

		// Posted to the UI handler because this runs from a broadcast as well as from onStart. Any
		// open panel and dialog make way for the invitation, and the regular button loses its
		// pressed look.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hideOpenPanels();
				dialogUtil.dismissDialog();
				dialogUtil.showCallInvitationDialog(getString(R.string.add_video_message), rejectVideoListener, acceptVideoListener);
				regularButton.setImageResource(R.drawable.call_control_regular);
				regularSelectedIcon.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initSpeakerViews() {
		speakerButton = (ImageButton) findViewById(R.id.call_btn_speaker);
		speakerSelectedIcon = (ImageView) findViewById(R.id.call_speaker_selected);
		// Matches the button to the current audio route; turnSpeakerOn also sets the route again
		// and sets isSpeakerBtnSelected.
		if (audioManager.isSpeakerphoneOn()) {
			turnSpeakerOn();
			isSpeakerBtnSelected = true;
		}
		keyboardSelectedIcon = (ImageView) findViewById(R.id.call_keyboard_selected);
		panelSelectedIcon = (ImageView) findViewById(R.id.call_panel_selected);
	}

	private void onAddingVideoRejected(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking onAddingVideoRejected: sessionId: " + sessionId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), R.string.add_video_failed, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initKeyboardViews() {
		keyboardButton = (ImageButton) findViewById(R.id.call_btn_keyboard);
		dtmfSection = (ViewGroup) findViewById(R.id.call_dtmf_section);
		dtmfNumberText = (TextView) findViewById(R.id.call_dtmf_number_entered);
	}

	private void onConferenceEntered(long sessionId) {
		showConferenceViews();
	}

	private void initMuteState() {
		// Only the icon is updated here; sessions are muted when accepted, through applyMuteState.
		if (isMuted) {
			muteButton.setImageResource(R.drawable.call_panel_mute_press);
		}
	}

	private void onSessionAccepted(long sessionId) {
		// Views are refreshed first, then the stored mute state is applied to the new session, and
		// then the speaker route is set again.
		refreshViewsOnSessionAccepted(sessionId);
		applyMuteState(sessionId);

		// refresh speaker phone
		refreshSpeakerPhone();
	}

	private void initPanelViews() {
		panelSection = (ViewGroup) findViewById(R.id.call_panel_section);
		panelButton = (ImageButton) findViewById(R.id.call_btn_panel);
		videoButton = (ImageButton) findViewById(R.id.call_panel_video);
		chatButton = (ImageButton) findViewById(R.id.call_panel_chat);
		muteButton = (ImageButton) findViewById(R.id.call_panel_mute);
		addCallButton = (ImageButton) findViewById(R.id.call_panel_add_call);
		// chat unread icon
		chatUnreadIcon = (ImageView) findViewById(R.id.audio_talking_chat_unread);
		chatUnreadMoreIcon = (ImageView) findViewById(R.id.audio_talking_chat_unread_more);
		// The unread icons start from the visibility passed in the intent, so an unread mark
		// survives moves between call screens.
		AndroidUtils.setVisibilityIfChanged(chatUnreadIcon, this.unreadIconsVisibility);
		AndroidUtils.setVisibilityIfChanged(chatUnreadMoreIcon, this.unreadIconsVisibility);
	}

	private void onSessionForwarded(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking onSessionForwarded: sessionId " + sessionId);
		Toast.makeText(getApplicationContext(), R.string.call_forward_msg, Toast.LENGTH_SHORT).show();
	}

	private void initRegularViews() {
		regularButton = (ImageButton) findViewById(R.id.call_btn_regular);
		regularSelectedIcon = (ImageView) findViewById(R.id.call_regular_selected);
		// Without a ready SIM the regular-call option is disabled and dimmed for the whole
		// screen's life.
		if (!PhoneUtil.isSimReady(getApplicationContext())) {
			regularButton.setEnabled(false);
			regularButton.setAlpha(ACTIVITY_ALPHA);
		}
	}

	private void onSessionHoldResult(long sessionId) {
		// isSwapHoldPending is set only in onClick_switchTalker. It means this hold was a user swap, so the other
		// held call (status 5) is resumed to finish the swap; in a 3-party conference nothing is
		// resumed.
		if (sessionIds.size() != 1 && isSwapHoldPending) {
			if (ConferenceApi.isConferenceEstablished()) {
				LogApi.d("V2OIP", "ACT_CallTalking onSessionHoldResult 3pty conference.");
			} else {
				SharedPrefsHelper.putBoolean("is_chating_on_call", false);
				// Each other session still held (status 5) is resumed. Its unhold result reaches
				// onSessionUnHoldResult, which clears isSwapHoldPending and redraws the header.
				for (long otherId : sessionIds) {
					if (otherId != sessionId) {
						CallSession session = CallApi.getCallSessionById(otherId);
						if (session.getStatus() == 5) {
							session.unHold();
						}
					}
				}
			}
		}
	}

	private void initSecondContactViews() {
		secondContactInfo = (ViewGroup) findViewById(R.id.call_second_contact_info);
		secondContactIconLeft = (ImageView) findViewById(R.id.call_second_contact_icon_left);
		secondContactIconRight = (ImageView) findViewById(R.id.call_second_contact_icon_right);
		secondContactName = (TextView) findViewById(R.id.call_second_contact_name);
		secondContactNumber = (TextView) findViewById(R.id.call_second_contact_num);
		conferenceMergeTime = (TextView) findViewById(R.id.call_conference_merge_time);
		callStateText = (TextView) findViewById(R.id.double_call_call_state);
		doubleCallStateSection = (ViewGroup) findViewById(R.id.double_call_state_section);
		conferenceMergeSection = (ViewGroup) findViewById(R.id.call_conference_merge_and_time_section);
		holdTimeSection = (ViewGroup) findViewById(R.id.call_hold_and_time_block);
		callTimeCopy = (TextView) findViewById(R.id.call_call_time_copy);
		callStateSection = (ViewGroup) findViewById(R.id.call_state);

		secondContactBlock = (ViewGroup) findViewById(R.id.call_second_contact_block);
		secondChooseArrow = (ImageView) findViewById(R.id.call_second_choose_arrow);
		unholdSwitcher = (ImageButton) findViewById(R.id.call_unhold_switcher);
		transferButton = (ImageButton) findViewById(R.id.ect_sendEctRequest);
	}

	private void onUnholdFailed(long sessionId) {
		Toast.makeText(getApplicationContext(), R.string.call_talk_manual_unhold_failed_msg, Toast.LENGTH_SHORT).show();
		// Re-enables the switcher that onClick_unHoldCallManually disabled, so the user can try
		// again.
		unholdSwitcher.setEnabled(true);
	}

	private void initNetworkViews() {
		networkSection = (ViewGroup) findViewById(R.id.call_network_section);
		networkSignal = (ImageView) findViewById(R.id.call_network_sign);
		// Starts with the normal-quality animation until the first QoS report;
		// onWindowFocusChanged starts and stops it.
		networkSignal.setBackgroundResource(R.drawable.call_signal_normal_animation);
		signalAnimation = (AnimationDrawable) networkSignal.getBackground();
		networkSection.setOnClickListener(networkClickListener);
	}

	private void onHoldResumeFailed(long sessionId) {
		Toast.makeText(getApplicationContext(), R.string.call_talk_manual_unhold_failed_msg, Toast.LENGTH_SHORT).show();
		unholdSwitcher.setEnabled(true);
	}

	/** initialize components */
	private void initViews() {
		// Order matters: initContactViews sets audioManager for initSpeakerViews, and
		// checkHeldSession runs last because refreshHoldSessionView touches views bound by the
		// earlier steps.
		initNetworkViews();
		initContactViews();
		initSpeakerViews();
		initRegularViews();
		initPanelViews();
		initKeyboardViews();
		initSecondContactViews();
		initConferenceViews();
		initMuteState();
		checkHeldSession();
	}

	private void refreshRemoteHeldSessionView(long sessionId) {
		// The remote-held layout is the same as the talking one: the running time shows and the
		// hold section stays hidden.
		callDuration = getCallDuration(sessionId);
		setContactInfoSingle(sessionId);
		secondContactInfo.setVisibility(View.GONE);
		callStateSection.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.VISIBLE);
		holdTimeSection.setVisibility(View.GONE);
		callTimeText.setVisibility(View.VISIBLE);
		enableControlPanels();
		enablePanelButtons();

		refreshSpeakerPhone();
	}

	private void checkHeldSession() {
		List<CallSession> sessionList = CallApi.getCallSessionList();
		// hold pstn call talking
		if (sessionList != null && 1 == sessionList.size() && 5 == sessionList.get(0).getStatus()) {
			refreshHoldSessionView(sessionList.get(0).getSessionId());
		}
	}

	private void refreshHoldSessionView(long sessionId) {
		// The hold section replaces the running time, and both button rows are enabled again.
		callDuration = getCallDuration(sessionId);
		setContactInfoSingle(sessionId);
		// set hold behavior controller visible
		secondContactInfo.setVisibility(View.GONE);
		callStateSection.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.VISIBLE);
		holdTimeSection.setVisibility(View.VISIBLE);
		callTimeText.setVisibility(View.GONE);
		enableControlPanels();
		enablePanelButtons();

		refreshSpeakerPhone();
	}

	private void jumpToIncomingCall(long sessionId) {
		// jump to incoming call activity
		Intent intent = new Intent(getApplicationContext(), ACT_CallIncoming.class);
		intent.putExtra("session_id", sessionId);
		startActivity(intent);

		finish();
	}

	private boolean isAllowedShowReceivedMessage() {
		boolean isInConference = CallUtil.isConferenceActive();
		boolean isTopActivity = AndroidUtils.isActivityOnTop(getApplicationContext(), ACT_CallTalking.class.getName());
		boolean isFinishing = isFinishing();
		boolean isSelectMultiPhoneTop = AndroidUtils.isActivityOnTop(getApplicationContext(), ACT_CallSelectMultiPhone.class.getName());
		boolean isContactsListTop = AndroidUtils.isActivityOnTop(getApplicationContext(), ACT_CallContactsList.class.getName());
		boolean result;
		// Allowed when no conference is active and either this screen is on top, or this screen is
		// not finishing while the contact picker or contacts list is on top.
		if (!isInConference && (isTopActivity || !isFinishing && (isSelectMultiPhoneTop || isContactsListTop))) {
			result = true;
		} else {
			result = false;
		}
		LogApi.d("V2OIP", "ACT_CallTalking isAllowedShowReceivedMessage result = " + result + " isInConference = " + isInConference
				+ " isTopActivity = " + isTopActivity + " isAudioTalkingFinishing = " + isFinishing + " isSelectMultiPhoneTop = "
				+ isSelectMultiPhoneTop + " isContactsListTop = " + isContactsListTop);
		return result;
	}

	private void onSessionHeldFromTalking() {
		disablePanelButtons();
	}

	private void refreshCallingSessionView(long sessionId) {
		// A calling session has no duration yet, so callDuration is left unchanged.
		setContactInfoSingle(sessionId);
		secondContactInfo.setVisibility(View.GONE);
		callStateSection.setVisibility(View.VISIBLE);
		callTimeText.setVisibility(View.GONE);
		holdTimeSection.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.VISIBLE);
		enableControlPanels();
		enablePanelButtons();

		refreshSpeakerPhone();
	}

	private void onSessionResumed() {
		enablePanelButtons();
		refreshSpeakerPhone();
	}

	/**
	 * Redraws the single-call layout for a survivor that is still talking, with the duration
	 * recomputed from its start time.
	 */
	private void refreshTalkingSessionView(long sessionId) {
		callDuration = getCallDuration(sessionId);
		setContactInfoSingle(sessionId);
		secondContactInfo.setVisibility(View.GONE);
		callStateSection.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.VISIBLE);
		holdTimeSection.setVisibility(View.GONE);
		callTimeText.setVisibility(View.VISIBLE);
		enableControlPanels();
		enablePanelButtons();

		refreshSpeakerPhone();
	}

	private void onSessionUnHoldResult() {
		// With one session the running time replaces the hold section. After a swap the duration
		// is taken from the new foreground session and the two-call header is redrawn.
		if (1 == sessionIds.size()) {
			holdTimeSection.setVisibility(View.GONE);
			callTimeText.setVisibility(View.VISIBLE);
		} else if (isSwapHoldPending) {
			// Assumes a foreground session exists once the swap's unhold has finished.
			callDuration = getCallDuration(CallApi.getForegroudCallSession().getSessionId());
			isSwapHoldPending = false;
			setContactInfoMultiple();
		}

		// The conference time replaces the unhold controls when a conference is established, or
		// when its unhold group was showing for an entered conference.
		if (ConferenceApi.isConferenceEstablished() || (conferenceUnholdGroup.isShown() && _CallApi.isEnteredConference())) {
			LogApi.d("V2OIP", "ACT_CallTalking onSessionUnHoldResult 3pty conference.isEnteredConference: " + _CallApi.isEnteredConference());
			showConferenceViews();
			conferenceUnholdGroup.setVisibility(View.GONE);
			conferenceTime.setVisibility(View.VISIBLE);
		}

		refreshSpeakerPhone();
		// Ends the in-flight guard set by onClick_unHoldCallManually.
		unholdSwitcher.setEnabled(true);
	}

	private void refreshViewsOnSessionAccepted(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking: refreshViewsOnSessionAccepted sessionId " + sessionId + " sessionIdsList.size():" + sessionIds.size());
		enableControlPanels();
		// Recomputed from the foreground session, which after an accept may differ from sessionId.
		callDuration = getCallDuration(CallApi.getForegroudCallSession().getSessionId());
		switch (sessionIds.size()) {
		case 1:
			secondContactInfo.setVisibility(View.GONE);
			callStateSection.setVisibility(View.GONE);
			contactInfoSection.setVisibility(View.VISIBLE);
			holdTimeSection.setVisibility(View.GONE);
			callTimeText.setVisibility(View.VISIBLE);
			setContactInfoSingle(sessionId);
			break;
		case 2:
			// With two sessions the add-video, add-call and, here, chat buttons are disabled, and
			// the merge section replaces the two-call state label.
			SharedPrefsHelper.putBoolean("is_chating_on_call", false);
			disablePanelButtons();
			contactInfoSection.setVisibility(View.GONE);
			secondContactInfo.setVisibility(View.VISIBLE);
			doubleCallStateSection.setVisibility(View.GONE);
			conferenceMergeSection.setVisibility(View.VISIBLE);
			setContactInfoMultiple();
			break;
		default:
			break;
		}
	}

	/**
	 * Setting the field to null makes the next onResume start ticking with no delay.
	 */
	private void stopCallTimer() {
		if (null != callTimer) {
			callTimer.cancel();
			callTimer = null;
		}
	}

	private void applyMuteState(long sessionId) {
		if (isMuted) {
			// Mutes only the given session; it must still exist in the SDK.
			CallApi.getCallSessionById(sessionId).mute();
		}
	}

	/**
	 * Conference layout: the single and two-call headers are hidden, and the panel and
	 * regular-call buttons are disabled.
	 */
	private void showConferenceViews() {
		conferenceInfo.setVisibility(View.VISIBLE);
		secondContactInfo.setVisibility(View.GONE);
		contactInfoSection.setVisibility(View.GONE);
		disablePanelButtons();
		regularButton.setEnabled(false);
		regularButton.setAlpha(ACTIVITY_ALPHA);
	}

	private void setContactInfoSingle(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking: setContactInfoSingle sessionId:" + sessionId);
		CallSession outgoingSession = CallApi.getCallSessionById(sessionId);
		String peerNumber = outgoingSession.getPeer().getNumber();
		String peerDisplayName = CallUtil.getContactDisplayName(getApplicationContext(), peerNumber);
		Phone phone = ContactApi.getPhone(peerNumber);
		// A conference session shows the conference label instead of a contact name; the number
		// and avatar come from the peer either way.
		if (outgoingSession.isConf()) {
			contactName.setText(getString(R.string.lb_conf));
		} else {
			contactName.setText(peerDisplayName);
		}
		contactNumber.setText(peerNumber);
		AvatarLoader.loadPhoneAvatar(phone, 0.0f, contactIcon, getApplicationContext());
	}

	private void refreshSpeakerPhone() {
		LogApi.d("V2OIP", "ACT_CallTalking refreshSpeakerPhone isSpeakerBtnSelected " + isSpeakerBtnSelected);
		// Sets the route again from the user's choice after a status change. Route 1 is set here
		// and again inside turnSpeakerOn, and the off path likewise sets route 3 before
		// turnSpeakerOff chooses 2 or 3.
		if (isSpeakerBtnSelected) {
			CallApi.switchSpeakerTo(1);
			turnSpeakerOn();
		} else {
			CallApi.switchSpeakerTo(3);
			turnSpeakerOff();
		}
	}

	private void refreshViewsOnOutgoingCall(long sessionId) {
		// Control sections stay disabled while the new call is only being placed;
		// enableControlPanels runs again once a session is accepted.
		disableControlPanels();
		switch (sessionIds.size()) {
		case 1:
			showSingleCallState();
			setContactInfoSingle(sessionId);
			break;
		case 2:
			showDoubleCallState();
			setOutgoingContactInfoMultiple(sessionId);
			break;
		default:
			break;
		}
	}

	private void registerReceivers() {
		// The headset, phone-state and SCO broadcasts come from the platform, so they use the
		// Context. The call SDK events go through LocalBroadcastManager, which delivers only
		// within this process.
		receiversRegistered = true;
		registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
		registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
		registerReceiver(bluetoothReceiver, new IntentFilter("android.media.SCO_AUDIO_STATE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(invitationReceiver, new IntentFilter("com.huawei.rcs.call.INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callStatusReceiver, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangeInvitationReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangedReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangeRejectedReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(conferenceEnteredReceiver, new IntentFilter("com.huawei.rcs.call.CONFERENCE_ENTERED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(qosReceiver, new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(incomingMessageReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(transferResultReceiver, new IntentFilter("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(transferTermedReceiver, new IntentFilter("com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED"));
	}

	private void setOutgoingContactInfoMultiple(long sessionId) {
		LogApi.d("V2OIP", "ACT_CallTalking: setOutgoingContactInfoMultiple");
		// The left avatar shows the foreground peer, or without one every other tracked session in
		// turn, so the last of them wins.
		CallSession foregroundSession = CallApi.getForegroudCallSession();
		if (foregroundSession != null) {
			AvatarLoader.loadPhoneAvatar(ContactApi.getPhone(foregroundSession.getPeer().getNumber()), 0.0f, secondContactIconLeft, getApplicationContext());
		} else {
			for (Long otherId : sessionIds) {
				long value = otherId;
				if (value != sessionId) {
					AvatarLoader.loadPhoneAvatar(ContactApi.getPhone(CallApi.getCallSessionById(value).getPeer().getNumber()), 0.0f,
							secondContactIconLeft, getApplicationContext());
				}
			}
		}
		CallSession session = CallApi.getCallSessionById(sessionId);
		String peerNumber = session.getPeer().getNumber();
		Phone phone = ContactApi.getPhone(peerNumber);
		String peerDisplayName = CallUtil.getContactDisplayName(getApplicationContext(), peerNumber);
		secondContactName.setText(peerDisplayName);
		secondContactNumber.setText(peerNumber);
		// The new call shows its peer on the right with a connecting state until status broadcasts
		// update the label.
		callStateText.setText(R.string.connecting_sever);
		session.getPeer().setName(peerDisplayName);
		AvatarLoader.loadPhoneAvatar(phone, 0.0f, secondContactIconRight, getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogApi.d("V2OIP", "ACT_CallTalking onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);

		// remove tap to back notification
		PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);

		if (resultCode == RESULT_CANCELED) {
			// A cancelled pick with no sessions left closes this screen.
			if (_CallApi.getCallSessionAmount() == 0) {
				LogApi.d("V2OIP", "ACT_CallTalking onActivityResult finish.");
				finish();
			}
		} else {
			// this is returned from add call activity
			if (requestCode == 1 && resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				String number = bundle.getString("RESULT");
				if (number == null) {
					return;
				}
				// Before dialling a second call, the first call's unread mark is stored and hidden
				// so it can be shown again later.
				if (sessionIds != null && 1 == sessionIds.size()) {
					saveChatUnreadState(sessionIds.get(0).longValue());
				}
				number = CallUtil.formatNumber(number);
				CallSession session = CallApi.initiateAudioCall(number);
				recordCallStart(session);
				// The new session is tracked and the two-call layout shown only when
				// initiateAudioCall reports error code 0.
				if (session.getErrCode() == 0) {
					addSessionId(session.getSessionId());
					refreshViewsOnOutgoingCall(session.getSessionId());
				}
			}

			// ECT
			if (requestCode == 2 && resultCode == RESULT_OK) {
				Bundle bundle = intent.getExtras();
				String number = bundle.getString("RESULT");
				LogApi.d("ECT", "ACT_CallTalking  number ect =   " + number);
				// Unattended transfer of the first tracked session to the picked number; the
				// transfer receivers end the wait.
				CallSession session = CallApi.getCallSessionById(sessionIds.get(0).longValue());
				session.callUnattendedTransfer(number);
				transferButton.setEnabled(false);
				dialogUtil.showCancelableProgressDialog(R.string.ect_calling_transfer_message, false);
			}
		}
	}

	public void onClick_RegularCall(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_RegularCall");
		regularButton.setImageResource(R.drawable.call_control_regular_press);
		regularSelectedIcon.setVisibility(View.VISIBLE);
		// The confirmation dialog shows unless regularNeverShowListener stored false; otherwise
		// the switch happens at once.
		if (getSharedPreferences("cs_dialog_about", MODE_PRIVATE).getBoolean("is_cs_dialog_show", true)) {
			hideOpenPanels();
			dialogUtil.showCallRegularDialog(getString(R.string.call_regular_title_msg), regularCancelListener, regularConfirmListener,
					regularNeverShowListener);
		} else {
			switchToRegularCall();
		}
	}

	public void onClick_addCall(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_addCall");
		// A third call is not allowed: with two sessions the click only logs.
		if (_CallApi.getCallSessionAmount() > 1L) {
			LogApi.d("V2OIP", "_CallApi.getCallSessionAmount() >1 program return...");
		} else {
			ACT_CallSelectMultiPhone.start(this, talkModeOne);
			LogApi.d("V2OIP", "ACT_CallSelectMultiPhone.launch...");
			hidePanel();
		}
	}

	public void onClick_addVideo(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_addVideo");
		// Video is offered only for a single call. The first session must exist, and the response
		// arrives through the type-change receivers.
		if (sessionIds.size() <= 1) {
			CallApi.getCallSessionById(sessionIds.get(0).longValue()).addVideo();
			Toast.makeText(getApplicationContext(), R.string.add_video_waiting, Toast.LENGTH_LONG).show();
		}
	}

	public void onClick_contact(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_contact");
		startActivity(new Intent(this, ACT_CallContactsList.class));
		hidePanel();
	}

	public void onClick_ectCall(View view) {
		LogApi.d("ECT", "ACT_CallTalking onClick_ectCall");
		// One session lets the user pick a transfer target. Two sessions join them by attended
		// transfer of the foreground call to the other one; any other count does nothing.
		switch (sessionIds.size()) {
		case 1:
			dialogUtil.showContactEditDialog(getResources().getString(R.string.ect_choice_transfer_type), R.string.ect_addressbook,
					R.string.ect_dial, addressBookListener, dialListener);
			break;
		case 2:
			CallSession foregroundSession = CallApi.getForegroudCallSession();
			foregroundSession.callAttendedTransfer(getOtherSessionId(foregroundSession.getSessionId()));
			transferButton.setEnabled(false);
			dialogUtil.showCancelableProgressDialog(R.string.ect_calling_transfer_message, false);
			break;
		default:
			break;
		}
	}

	public void onClick_end(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_end");
		// An empty list closes the screen, one session is ended, and an established conference is
		// ended as a whole.
		if (sessionIds.isEmpty()) {
			finish();
		} else if (sessionIds.size() == 1) {
			CallSession session = CallApi.getCallSessionById(sessionIds.get(0).longValue());
			if (session != null) {
				session.terminate();
			}
		} else if (ConferenceApi.isConferenceEstablished()) {
			ConferenceApi.terminateSession(ConferenceApi.getConferenceId());
			LogApi.d("V2OIP", "ACT_CallTalking onClick_end 3pty conference id:" + ConferenceApi.getConferenceId());
		} else {
			// Otherwise the session whose peer number equals the shown second number, or the main
			// number when that is empty, is ended. If none matches, the screen just closes.
			String secondNumber = secondContactNumber.getText().toString();
			String peerNumber = secondNumber != null && secondNumber.length() != 0 ? secondNumber : contactNumber.getText().toString();
			// terminate the session shown as the current talker
			for (Long sessionId : sessionIds) {
				CallSession session = CallApi.getCallSessionById(sessionId.longValue());
				if (session != null && session.getPeer().getNumber().equals(peerNumber)) {
					session.terminate();
					return;
				}
			}
			finish();
		}
	}

	public void onClick_enterConference(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_enterConference isConferenceEstablished:" + ConferenceApi.isConferenceEstablished());
		if (!ConferenceApi.isConferenceEstablished()) {
			// Room for exactly two ids, so sessionIds must hold at most two; with one id the
			// second slot stays 0.
			long[] conferenceSessionIds = new long[2];
			for (int i = 0; i < sessionIds.size(); i++) {
				conferenceSessionIds[i] = sessionIds.get(i).longValue();
			}
			ConferenceApi.initiateConference(conferenceSessionIds, null);
		}
	}

	public void onClick_keyboard(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_keyboard");
		if (keyboardSelectedIcon != null) {
			// The selected icon is toggled from its own state, and the section below is toggled
			// separately from the section's state.
			if (keyboardSelectedIcon.isShown()) {
				keyboardSelectedIcon.setVisibility(View.INVISIBLE);
				keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
			} else {
				keyboardSelectedIcon.setVisibility(View.VISIBLE);
				keyboardButton.setImageResource(R.drawable.call_contrl_keyboard_press);
			}
		}
		if (dtmfSection != null) {
			if (panelSection != null && panelSection.isShown()) {
				panelSection.setVisibility(View.GONE);
				panelSelectedIcon.setVisibility(View.INVISIBLE);
				panelButton.setImageResource(R.drawable.call_contrl_panel);
			}
			if (dtmfSection.isShown()) {
				dtmfSection.setVisibility(View.GONE);
			} else {
				dtmfSection.setVisibility(View.VISIBLE);
			}
			if (qosInfoSection != null && qosInfoSection.isShown()) {
				qosInfoSection.setVisibility(View.GONE);
			}
		}
	}

	public void onClick_mute(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_mute");
		// Flips the flag first; setMute then applies the new state to every tracked session.
		isMuted = !isMuted;
		setMute(isMuted);
	}

	public void onClick_panel(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_panel");
		if (panelSelectedIcon != null) {
			// The panel's selected icon and the panel itself are toggled independently, each from
			// its own current state.
			if (panelSelectedIcon.isShown()) {
				panelSelectedIcon.setVisibility(View.INVISIBLE);
			} else {
				panelSelectedIcon.setVisibility(View.VISIBLE);
			}
		}
		if (dtmfSection != null && dtmfSection.isShown()) {
			dtmfSection.setVisibility(View.GONE);
			keyboardSelectedIcon.setVisibility(View.INVISIBLE);
			keyboardButton.setImageResource(R.drawable.call_contrl_keyboard);
		}
		if (panelSection != null) {
			if (panelSection.isShown()) {
				panelSection.setVisibility(View.GONE);
				panelButton.setImageResource(R.drawable.call_contrl_panel);
			} else {
				panelSection.setVisibility(View.VISIBLE);
				panelButton.setImageResource(R.drawable.call_contrl_panel_press);
			}
		}
		if (qosInfoSection != null && qosInfoSection.isShown()) {
			qosInfoSection.setVisibility(View.GONE);
		}
	}

	public void onClick_sendDtmf(View view) {
		// Each keypad button's id maps to one DTMF character; an unknown id sends nothing.
		switch (view.getId()) {
		case R.id.call_dtmf_keyboard_0:
			sendDtmf("0");
			break;
		case R.id.call_dtmf_keyboard_1:
			sendDtmf("1");
			break;
		case R.id.call_dtmf_keyboard_2:
			sendDtmf("2");
			break;
		case R.id.call_dtmf_keyboard_3:
			sendDtmf("3");
			break;
		case R.id.call_dtmf_keyboard_4:
			sendDtmf("4");
			break;
		case R.id.call_dtmf_keyboard_5:
			sendDtmf("5");
			break;
		case R.id.call_dtmf_keyboard_6:
			sendDtmf("6");
			break;
		case R.id.call_dtmf_keyboard_7:
			sendDtmf("7");
			break;
		case R.id.call_dtmf_keyboard_8:
			sendDtmf("8");
			break;
		case R.id.call_dtmf_keyboard_9:
			sendDtmf("9");
			break;
		case R.id.call_dtmf_keyboard_sharp:
			sendDtmf("#");
			break;
		case R.id.call_dtmf_keyboard_star:
			sendDtmf("*");
			break;
		default:
			break;
		}
	}

	public void onClick_speaker(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_speaker");
		// Toggles from the actual AudioManager state, not from isSpeakerBtnSelected, so the button
		// follows routing changes made elsewhere.
		if (!audioManager.isSpeakerphoneOn()) {
			turnSpeakerOn();
		} else {
			turnSpeakerOff();
		}
	}

	public void onClick_switchTalker(View view) {
		LogApi.d("V2OIP", "ACT_CallTalking onClick_switchTalker");
		// One swap at a time: while isSwapHoldPending is set the hold result is still pending, and a swap needs
		// at least two sessions.
		if (!isSwapHoldPending && sessionIds.size() != 1) {
			CallSession foregroundSession = CallApi.getForegroudCallSession();
			if (foregroundSession != null && foregroundSession.isAbleToHold()) {
				foregroundSession.hold();
				isSwapHoldPending = true;
			} else {
				Toast.makeText(getApplicationContext(), R.string.call_not_available_msg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.call_not_available_msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick_talkingToChat(View view) {
		hidePanel();
		// Set before startActivity so that the onPause that follows skips the back-to-call
		// notification.
		leavingForChat = true;
		setChatUnreadVisibility(View.GONE);
		NumberCache.cache.clear();
		// The unread marks are dropped because the chat is being opened, and the mute state goes
		// to shared prefs for the next screen.
		SharedPrefsHelper.putBoolean("mute_state", isMuted);
		startActivity(new Intent(this, ACT_Chat.class));
	}

	public void onClick_unHoldCallManually(View view) {
		// The switcher stays disabled from the first tap until the unhold result, success or
		// failure, enables it again, which blocks duplicate unhold requests.
		if (!unholdSwitcher.isEnabled()) {
			Toast.makeText(getApplicationContext(), R.string.call_talk_manual_unhold_twice_msg, Toast.LENGTH_SHORT).show();
		} else {
			unholdSwitcher.setEnabled(false);
			if (ConferenceApi.isConferenceEstablished() && ConferenceApi.isAbleToUnhold(ConferenceApi.getConferenceId())) {
				ConferenceApi.unholdAudio(ConferenceApi.getConferenceId());
				LogApi.d("V2OIP", "ACT_CallTalking onClick_unHoldCallManually 3pty conference unhold.");
			} else {
				boolean unholdSent = false;
				for (Long sessionId : sessionIds) {
					CallSession session = CallApi.getCallSessionById(sessionId);
					if (session != null && session.isAbleToUnhold()) {
						session.unHold();
						unholdSent = true;
						LogApi.d("V2OIP", "session.unHold() enter");
					}
				}
				// With no session able to unhold no result comes, so the switcher takes taps again.
				unholdSwitcher.setEnabled(!unholdSent);
			}
		}
	}

	/** initialize components */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Finishes at once if the SDK has no session, since every later step reads the session
		// list.
		super.onCreate(savedInstanceState);
		LogApi.d("V2OIP", "ACT_CallTalking onCreate.........");
		if (null != CallApi.getCallSessionList() && 0 < CallApi.getCallSessionList().size()) {
			// Lets the call screen show over the lock screen and dismiss the keyguard.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			setContentView(R.layout.call_talking);

			proximityHelper = new ProximitySensor(this, false, proximityListener);
			// getExtras must run before initViews, because initContactViews and initPanelViews
			// read sessionIds and unreadIconsVisibility.
			getExtras();
			// An unscheduled timer, so the first onResume starts ticking after 1000 ms;
			// callTimeText already shows the value seeded by initContactViews.
			callTimer = new Timer();
			initViews();
			registerReceivers();
			ConferenceApi.setConferenceSessionListener(conferenceSessionListener);
			// Created last, so any listener that runs before this point must check for null.
			dialogUtil = new DialogUtil(this);
		} else {
			LogApi.d("V2OIP", "ACT_CallTalking onCreate: no call is talking any more.......");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogApi.d("V2OIP", "ACT_CallTalking onDestroy.........");
		// proximityHelper and the receivers exist only if onCreate got past its session check,
		// hence the guards.
		if (proximityHelper != null) {
			proximityHelper.release();
		}
		PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);

		// unregister receivers
		if (receiversRegistered) {
			unregisterReceivers();
		}
		// Drops this activity's reference to the listener; the cleanup continues with the timer.
		conferenceSessionListener = null;
		// remove call timer
		stopCallTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key is ignored while talking
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogApi.d("V2OIP", "ACT_CallTalking onNewIntent.........");
		// setIntent makes getIntent return the new intent, so the getExtras call in onStart reads
		// its extras.
		setIntent(intent);
		newIntentReceived = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		LogApi.d("V2OIP", "ACT_CallTalking onPause.........");
		PowerManager mPowerManager = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
		// Proximity listening stops only while the screen is on; with the screen off, for example
		// under the proximity black screen, it keeps listening.
		if (null != proximityHelper && mPowerManager.isScreenOn()) {
			proximityHelper.stopListening();
		}
		// When paused but not finishing, for example covered by another screen, a back-to-call
		// notification is posted unless the move was to chat, and the timer stops until onResume.
		if (!isFinishing()) {
			if (leavingForChat == false) {
				showBackToCallNotification();
			}
			stopCallTimer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogApi.d("V2OIP", "ACT_CallTalking onResume.........");

		// Clears message notifications and records the current call number each time the screen
		// returns.
		MessageReceiver.clearNotifications(this);

		// save call info locally
		CallUtil.saveCurrentCallNumber();

		if (null != proximityHelper) {
			proximityHelper.startListening();
		}

		// remove call notification
		PhoneUtil.cancelNotification(this, Integer.MIN_VALUE);

		// if no session exists, just finish current activity
		if (sessionIds == null || sessionIds.size() == 0) {
			showEndedAndFinish();
			return;
		}
		CallSession foregroudCallSession = CallApi.getForegroudCallSession();
		// The duration is taken from the foreground session unless its id is 255; with no
		// foreground session it is taken only when exactly one session is tracked, as with a held
		// call.
		if (foregroudCallSession == null) {
			if (sessionIds.size() == 1) {
				callDuration = getCallDuration(sessionIds.get(0));
			}
		} else {
			if (255L != foregroudCallSession.getSessionId()) {
				callDuration = getCallDuration(CallApi.getForegroudCallSession().getSessionId());
			}
		}

		// if call talking is going on, just update call timer
		if (null == callTimer) {
			startCallTimer(0);
		} else {
			startCallTimer(1000);
		}

		// reshow the chat unread icons if needed
		reshowChatUnread();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogApi.d("V2OIP", "ACT_CallTalking onStart.........");
		// A new intent replaces the extras; getExtras runs here again, and handleChatCallSession
		// acts once on the chat session that it carries.
		if (newIntentReceived) {
			getExtras();
			newIntentReceived = false;
		}
		// Coming back from chat or any other screen re-enables the back-to-call notification for
		// the next pause.
		leavingForChat = false;
		handleChatCallSession();
	}

	@Override
	public void onStop() {
		super.onStop();
		LogApi.d("V2OIP", "ACT_CallTalking onStop.........");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The signal animation runs only while the window has focus, which also stops it under
		// dialogs.
		if (signalAnimation != null) {
			if (hasFocus) {
				signalAnimation.start();
			} else {
				signalAnimation.stop();
			}
		}
	}

	/** internal class used to hold qos views */
	class QosViews {
		/**
		 * These fields are filled together in showQosInfo; qosViews stays null until the overlay
		 * is first opened, which updateSignalQuality checks.
		 */
		TextView title;
		TextView delay;
		TextView jitter;
		TextView lostRatio;
		TextView sendBitRate;
		TextView recvBitRate;
		TextView lostDetail;
	}
}
