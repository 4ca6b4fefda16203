/*
 * Runs the on-screen part of a call, shown over the lock screen, that later steps build on.
 * onCreate sets the window flags and layout, then calls the readIntentExtras and onSetup hooks,
 * then creates the proximity sensor. That sensor listens between onResume and onPause, blanking
 * the screen while covered. initCallViews binds the views and loads the animations, and shows the
 * contact only when the permissions are granted. It must run before startAnimations, because
 * messageHandler starts animations on the icons it sets. The three icons pulse through delayed
 * handler messages, and the end of the second animation schedules the next round.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ProximitySensor;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;

public class ACT_CallInintial extends ACT_AnalysisBase implements
		Animation.AnimationListener {
	protected TextView contactNameText;
	protected ImageView callTypeIcon;
	protected TextView contactNumberText;
	protected ImageView contactIcon;
	protected TextView callStateText;
	protected ViewGroup contactInfoSection;
	protected String phoneNumber;
	protected String contactName;
	protected CallSession callSession;
	protected ProximitySensor proximitySensor;
	protected boolean speakerOn = false;
	protected ViewGroup waterMarkLayout;
	private ImageView dynamicIcon1;
	private ImageView dynamicIcon2;
	private ImageView dynamicIcon3;
	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private static final int ANIM_ICON_1 = 1;
	private static final int ANIM_ICON_2 = 2;
	private static final int ANIM_ICON_3 = 3;
	protected ImageView networkSignIcon;
	protected AnimationDrawable networkSignAnimation;
	protected long sessionId;

	/**
	 * A state of 0 blanks the screen and, if speakerOn, switches the speakerphone off. Any other
	 * state restores the screen and switches it back on. speakerOn itself is never changed here,
	 * so the user's speaker choice is reapplied once the sensor is uncovered.
	 */
	private ProximitySensor.ProximityListener proximityListener = new ProximitySensor.ProximityListener() {
		@Override
		public void onStateChanged( int state ) {
			LogApi.d( "V2OIP", "proximityChangeListener proximity: " + state );

			if ( state == 0 ) {
				setBlackScreen( true );

				if ( speakerOn ) {
					AudioManager audioMgr = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
					audioMgr.setSpeakerphoneOn( false );
				}
			} else {
				setBlackScreen( false );

				if ( speakerOn ) {
					AudioManager audioMgr = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
					audioMgr.setSpeakerphoneOn( true );
				}
			}
		}
	};

	/**
	 * The two window flags are swapped as a pair, so only one of FULLSCREEN and
	 * FORCE_NOT_FULLSCREEN is set at a time. The layout must contain call_black_screen, or the
	 * cast view is null.
	 */
	private void setBlackScreen( boolean isBlackOff ) {
		RelativeLayout blackScreen = (RelativeLayout) this.findViewById( R.id.call_black_screen );

		if ( isBlackOff ) {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
			
			blackScreen.setVisibility( View.VISIBLE );
		} else {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
			
			blackScreen.setVisibility( View.GONE );
		}
	}

	protected void readIntentExtras() {
		// Hook for subclasses.
	}

	/**
	 * phoneNumber must already be set by readIntentExtras, since the name, number text and avatar
	 * all derive from it. For a conference session the name label shows the conference string
	 * instead of the resolved name. The resolved name is still written to the session peer.
	 */
	private void showContactInfo() {
		contactInfoSection = (ViewGroup) this
				.findViewById( R.id.call_contact_info_section );
		contactNameText = (TextView) this.findViewById( R.id.call_contact_name );
		contactNumberText = (TextView) this.findViewById( R.id.call_contact_num );
		callStateText = (TextView) this.findViewById( R.id.call_call_state );
		contactIcon = (ImageView) this.findViewById( R.id.call_contact_icon );
		callTypeIcon = (ImageView) this.findViewById( R.id.call_type_icon );
		contactName = CallUtil.getContactDisplayName(
				getApplicationContext(), phoneNumber );

		if ( callSession != null && callSession.isConf() ) {
			contactNameText.setText( getString( R.string.lb_conf ) );
		} else {
			contactNameText.setText( contactName );
		}

		contactNumberText.setText( phoneNumber );
		AvatarLoader.loadPhoneAvatar( ContactApi.getPhone( phoneNumber ), 0.0F,
				contactIcon, this );

		if ( callSession != null ) {
			callSession.getPeer().setName( contactName );
		}
	}

	protected void onCallBound() {
		// Hook for subclasses.
	}

	protected void initCallViews() {
		waterMarkLayout = (ViewGroup) findViewById(
				R.id.call_water_mark_layout );
		dynamicIcon1 = (ImageView) findViewById( R.id.call_dynamic1 );
		// setAlpha(int) takes 0 to 255, so 51 is about 20% opacity and 30 about 12%. The third
		// icon stays fully opaque.
		dynamicIcon1.setAlpha( 51 );
		dynamicIcon1.setFocusable( true );
		dynamicIcon2 = (ImageView) findViewById( R.id.call_dynamic2 );
		dynamicIcon2.setFocusable( true );
		dynamicIcon2.setAlpha( 30 );
		dynamicIcon3 = (ImageView) findViewById( R.id.call_dynamic3 );
		dynamicIcon3.setFocusable( true );
		networkSignIcon = (ImageView) findViewById( R.id.call_network_sign );
		networkSignIcon.setBackgroundResource( R.drawable.call_signal_bad_animation );
		// Must follow setBackgroundResource, because initAnimations casts the icon's background to
		// an AnimationDrawable.
		initAnimations();

		// Without the permissions, the contact views are left unfilled and the onCallBound hook is
		// not called.
		if ( PermissionChecker.hasPermissions( ACT_CallInintial.this,
				requiredPermissions ) ) {
			showContactInfo();
			onCallBound();
		}
	}

	protected void registerCallReceiver() {
		MessageReceiver.clearNotifications( this );
	}

	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
		this.setContentView( R.layout.call_inintial );
		// Notifications are cleared before the hooks run, so a subclass's readIntentExtras and
		// onSetup see no leftover notifications from this app.
		registerCallReceiver();
		this.readIntentExtras();
		this.onSetup();
		// The sensor is only created here; it begins listening in onResume.
		proximitySensor = new ProximitySensor( this, false, proximityListener );
	}

	protected void onSetup() {
		// Hook for subclasses.
	}

	/**
	 * Falls back to the number when the name is empty or equals the "unknown" string. For example,
	 * a name of "unknown" with number 12345 returns 12345.
	 */
	protected String getDisplayName() {
		if ( !TextUtils.isEmpty( contactName ) )
			if ( contactName.equals( this.getResources().getString(
					R.string.unknow ) ) == false ) {
				return contactName;
			} else {
				return phoneNumber;
			}
		else {
			return phoneNumber;
		}
	}

	/**
	 * Only animation1 and animation2 report to this listener. The end of animation3 triggers
	 * nothing.
	 */
	private void initAnimations() {
		animation1 = AnimationUtils.loadAnimation( this,
				R.anim.alpha_scale_call1 );
		animation1.setAnimationListener( this );
		animation2 = AnimationUtils.loadAnimation( this,
				R.anim.alpha_scale_call2 );
		animation2.setAnimationListener( this );
		animation3 = AnimationUtils.loadAnimation( this,
				R.anim.scale_call_icon );
		networkSignAnimation = (AnimationDrawable) networkSignIcon
				.getBackground();
	}

	/**
	 * Icon 3 starts at once, icon 1 after 650 ms and icon 2 after 1250 ms. The hasMessages checks
	 * stop a repeated call from queuing a second copy of a pending start.
	 */
	protected void startAnimations() {
		if ( !messageHandler.hasMessages( ANIM_ICON_1 ) ) {
			messageHandler.sendEmptyMessageDelayed( ANIM_ICON_1, 650 );
		}

		if ( !messageHandler.hasMessages( ANIM_ICON_2 ) ) {
			messageHandler.sendEmptyMessageDelayed( ANIM_ICON_2, 1250 );
		}

		if ( !messageHandler.hasMessages( ANIM_ICON_3 ) ) {
			messageHandler.sendEmptyMessage( ANIM_ICON_3 );
		}
	}

	/**
	 * Removes pending starts before clearing the running animations, so no queued message can
	 * restart an icon afterwards.
	 */
	protected void stopAnimations() {
		if ( messageHandler.hasMessages( ANIM_ICON_1 ) == true ) {
			messageHandler.removeMessages( ANIM_ICON_1 );
		}

		if ( messageHandler.hasMessages( ANIM_ICON_2 ) == true ) {
			messageHandler.removeMessages( ANIM_ICON_2 );
		}

		if ( messageHandler.hasMessages( ANIM_ICON_3 ) == true ) {
			messageHandler.removeMessages( ANIM_ICON_3 );
		}

		if ( dynamicIcon1 != null ) {
			dynamicIcon1.clearAnimation();
		}

		if ( dynamicIcon2 != null ) {
			dynamicIcon2.clearAnimation();
		}

		if ( dynamicIcon3 != null ) {
			dynamicIcon3.clearAnimation();
		}
	}

	/**
	 * Each icon is hidden when its animation ends and shown when it starts. Only the end of
	 * animation2 calls startAnimations, which keeps the cycle going until stopAnimations.
	 */
	public void onAnimationEnd( Animation animation ) {
		if ( animation1 == animation ) {
			LogApi.d( "V2OIP", "onAnimationEnd()-->anim1 end start again" );
			dynamicIcon1.setVisibility( View.GONE );
		} else if ( animation2 == animation ) {
			LogApi.d( "V2OIP", "onAnimationEnd()-->anim2 end start again" );
			dynamicIcon2.setVisibility( View.GONE );
			startAnimations();
		}
	}

	public void onAnimationRepeat( Animation arg0 ) {

	}

	public void onAnimationStart( Animation animation ) {
		if ( animation1 == animation ) {
			dynamicIcon1.setVisibility( View.VISIBLE );
		} else if ( animation2 == animation ) {
			dynamicIcon2.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * The back key is consumed, so it cannot close the call screen.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		}

		return super.onKeyDown( keyCode, event );
	}

	public void onDestroy() {
		super.onDestroy();
		// stopAnimations removes queued handler messages, which would otherwise start animations
		// after the activity is destroyed.
		this.stopAnimations();
		this.onTeardown();
		proximitySensor.release();
	}

	protected void onTeardown() {
		// Hook for subclasses.
	}

	/**
	 * Each case checks the permissions again, so an icon only animates while they are granted.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage( Message msg ) {
			LogApi.d( "V2OIP", "handleMessage()-->handler message msg.what=="
					+ msg.what );

			switch ( msg.what ) {
			case ANIM_ICON_1:
				if ( PermissionChecker.hasPermissions( ACT_CallInintial.this, requiredPermissions ) ) {
					dynamicIcon1.startAnimation( animation1 );
				}
				break;

			case ANIM_ICON_2:
				if ( PermissionChecker.hasPermissions( ACT_CallInintial.this, requiredPermissions ) ) {
					dynamicIcon2.startAnimation( animation2 );
				}
				break;

			case ANIM_ICON_3:
				if ( PermissionChecker.hasPermissions( ACT_CallInintial.this, requiredPermissions ) ) {
					dynamicIcon3.startAnimation( animation3 );
				}
				break;
			}

			super.handleMessage( msg );
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		proximitySensor.startListening();
	}

	@Override
	public void onPause() {
		super.onPause();
		proximitySensor.stopListening();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		// networkSignAnimation stays null until initAnimations runs. The AnimationDrawable runs
		// only while the window has focus.
		if ( networkSignAnimation != null ) {
			if ( hasFocus ) {
				networkSignAnimation.start();
			} else {
				networkSignAnimation.stop();
			}

			super.onWindowFocusChanged( hasFocus );
		}
	}
}
