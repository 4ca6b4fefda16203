/*
 * Builds the app's custom dialogs and shows them. These are file-size warnings, confirmations,
 * long-press menus, phone pickers, call prompts and progress spinners. Each one puts a layout into
 * an AlertDialog window and attaches the caller's click listeners to its views. An instance holds
 * at most one alert dialog and one progress dialog at a time, and each method that creates one
 * first dismisses the previous one of its kind, so a new call replaces what is on screen. The
 * alert builders share one order: create, show, size the window to the screen width minus ten
 * percent of the display's pixel width, then set the content view and fill it. The cancelable
 * wrappers and the getters read the stored dialog after a show call has replaced it.
 */
package by.pribevia.maxiphone.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.adapter.MultiPhonesDialogAdapter;
import by.pribevia.maxiphone.android.adapter.MultiPhonesDialogAdapter.PhoneEntry;
import by.pribevia.maxiphone.android.listener.BackPressListener;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog and progressDialog fields are the only handles to what this instance has shown, so
 * dismissal must go through the same instance that showed the dialog.
 */
public class DialogUtil {
	/*
	 * show dialogs when using app
	 */
	private Context 						context;
	/**
	 * Optional, and set only by the two-argument constructor. BackAwareProgressDialog reads it
	 * when back is pressed; null means back gets only the default handling.
	 */
	private BackPressListener 				listener;
	/**
	 * The alert dialog this instance currently owns, or null after dismissDialog. Each
	 * alert-showing method overwrites it, and the click handlers created here call cancel on
	 * whatever it holds at click time.
	 */
	private android.app.AlertDialog 		dialog;
	/**
	 * The spinner currently held, replaced by each progress-showing method after
	 * dismissProgressDialog has cleared the old one.
	 */
	private BackAwareProgressDialog 		progressDialog;
	/**
	 * Log tag shared with the inner progress dialog class, which logs back presses under it.
	 */
	private static String TAG = DialogUtil.class.getSimpleName();

	/**
	 * Progress dialog that reports back presses to the owning DialogUtil's listener and swallows
	 * touches. As a non-static inner class, each instance reads the listener field of the
	 * DialogUtil that created it.
	 */
	public class BackAwareProgressDialog extends ProgressDialog{
		
		public BackAwareProgressDialog(Context context) {
			super(context);
		}
		
		/**
		 * Notifies the listener before the default handling runs. That handling cancels the dialog
		 * only when it is cancelable, which in turn fires any OnCancelListener set by
		 * showProgressDialog.
		 */
		@Override
	    public void onBackPressed() {
			LogApi.i(TAG, "onBackPressed, ------------");
	        if (listener != null) {
	        	listener.handleBackPressed();
	        }
	        super.onBackPressed();
	    }
		
		/**
		 * Returning true without calling super means Dialog's own touch handling, which can cancel
		 * on a touch outside the window, never runs; only back or code can close the spinner.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//consume all touch events
			return true;
		}
	}
	
	/**
	 * Without a listener, back presses on a progress dialog get only the default handling.
	 */
	public DialogUtil(Context context) {
		this.context =	context;
	}

	/**
	 * The listener is notified on back presses in every progress dialog this instance later shows.
	 */
	public DialogUtil(Context context, BackPressListener listener) {
		this.context =	context;
		this.listener =	listener;
	}
	
	//common show warnning dialog with different string ID
	//dialogMode: 0 receiver warn, 1 receiver max, 2 sender warn, 3 sender max, 4 unsupported file
	private void showFileWarnningDialog(final int dialogMode, final FileMessage message, final String fileName, final OnClickListener senderBeyondWarnningFileSizeListener) {
		// Modes 2 and 3 are called with a null message and a file name. Modes 0, 1 and 4 are
		// called with a message and a null file name. The text below is formatted from whichever
		// of the two is set.
		LogApi.d("showFileWarnningDialog", "show Warnning Dialog dialogMode=" + dialogMode + ", message=" + message + ", fileName=" + fileName + 
				", senderBeyondWarnningFileSizeListener=" + senderBeyondWarnningFileSizeListener);
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Showing before setContentView lets the AlertDialog install its own content first, so the
		// layout set below replaces it rather than being replaced by it.
		dialog.show();
		// Only the receiver-side modes 0, 1 and 4 announce their dismissal with a local broadcast,
		// whether a button or anything else closes the dialog. The sender-side modes 2 and 3 send
		// nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

	
			@Override
			public void onDismiss(DialogInterface arg0) { 
				switch (dialogMode) {
				case 0:
				case 1:
				case 4:
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.huawei.rcs.ACTION_WHEN_WARNNING_DIALOG_DISMMIS"));
					break;
				default:
					break;
				}				
			}  
		});
		Window window = dialog.getWindow(); 
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		// set screen width and display
		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		// Overwritten below by the metrics-based width before setAttributes is called.
		params.width = (int) (screenWidth - screenWidth * 0.1);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The final width is the screen width minus 10% of the metrics width. On a 1080-pixel
		// display both are 1080, giving 1080 - 108 = 972 pixels; the cast drops any fraction.
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		// set ui and setContentView
		window.setContentView(R.layout.public_alert_dialog);

		((TextView) window.findViewById(R.id.alert_dialog_title))
				.setText(context.getString(R.string.filesize_warn_title));

		TextView messageView = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		// -1 marks that no text was chosen; with an unknown mode the message view keeps its layout
		// text.
		int stringResId = -1;
		switch (dialogMode) {
		case 0:
			stringResId = R.string.beyond_receiver_warnning_filesize;
			break;
		case 1:
			stringResId = R.string.beyond_receiver_max_filesize;
			break;
		case 2:
			stringResId = R.string.beyond_sender_warnning_filesize;
			break;
		case 3:
			stringResId = R.string.beyond_sender_max_filesize;
			break;
		case 4:
			stringResId = R.string.received_file_not_support;
			break;
		default:
			break;
		}
		if (stringResId != -1) {
			// The chosen string is a format whose argument is the explicit fileName, or the
			// message's own file name when fileName is null.
			messageView.setText(String.format(context
				.getString(stringResId), fileName == null ? message.getFileName() : fileName));
		}

		Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		// Receiver modes put reject on the left button; sender modes make that button only close
		// the dialog.
		switch (dialogMode) {
		case 0:
		case 1:
		case 4:
			cancelButton.setText(R.string.file_reject_button);
			
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The file is rejected first, then dismissDialog closes the window, which
					// fires the dismiss broadcast set above for these modes.
					message.reject();
					dismissDialog();
				}
			});
			
			cancelButton.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 3:
			cancelButton.setText(R.string.file_transfer_cancel);
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancelling a sender warning only closes the dialog; no transfer action is
					// taken here.
					dismissDialog();					
				}
			});
			cancelButton.setVisibility(View.VISIBLE);
			break;
		default:
			cancelButton.setVisibility(View.GONE);
			break;
		}
		Button confirmButton = (Button) window.findViewById(R.id.delete_sure);
		// The right button exists only in modes 0, 2 and 4. Modes 1 and 3, the maximum-size cases,
		// are left with the single left button.
		switch (dialogMode) {
		case 2:
			confirmButton.setText(R.string.file_transfer_continue);
			// With a null listener the continue button is still shown, but this method gives it no
			// click listener.
			if (senderBeyondWarnningFileSizeListener != null) {
				confirmButton.setOnClickListener(senderBeyondWarnningFileSizeListener);
			}
			confirmButton.setVisibility(View.VISIBLE);
			break;			
		case 0:
		case 4:
			confirmButton.setText(R.string.file_accept_button);
			confirmButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same order as reject: act on the message first, then close.
					message.accept();
					dismissDialog();					
				}
			});
			confirmButton.setVisibility(View.VISIBLE);
			break;
		default:
			confirmButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * this method will close	last dialog	
	 */
	public void dismissDialog() {
		// Hides the dialog before dismissing it, then drops the reference so isDialogShowing
		// reports false and getDialog returns null until the next show. Does nothing when no
		// dialog is held.
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.hide();
			};
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * show a single message dialog by resource
	 */
	public void showTwoLineDialogByRes(int title, int messageId) { 
		// Resolves both resource IDs to strings and delegates; the result is cancelable, as set by
		// showTwoLineDialog.
		showTwoLineDialog(context.getString(title), context.getString(messageId));
	}
	
	/**
	 * Generic two-button alert: the title, message and both button labels are string resource IDs,
	 * and each listener is attached as given. A click does not close the dialog unless the
	 * supplied listener does so, for instance by calling dismissDialog.
	 */
	public void showDialogWithButtons(int title, int message, int cancelButtonStringId, int sureButtonStringId, OnClickListener cancelListener,
			OnClickListener sureListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// Superseded by the assignment below, which subtracts ten percent of the metrics width
		// instead.
		params.width = (int) (screenWidth - screenWidth * 0.1);

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);

		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog);

		TextView titleText = (TextView) window
				.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		final Button cancelButton = (Button) window
				.findViewById(R.id.delete_cancel);
		final Button sureButton = (Button) window.findViewById(R.id.delete_sure);

		titleText.setText(title);
		messageText.setText(message);
		cancelButton.setText(cancelButtonStringId);
		sureButton.setText(sureButtonStringId);

		cancelButton.setOnClickListener(cancelListener);
		sureButton.setOnClickListener(sureListener);
	}
	
	/**
	 * Builds the dialog through showDialogWithButtons, which stores it in the dialog field, then
	 * sets it non-cancelable so the back key does not close it.
	 */
	public void showCancelableDialogWithButtons(int title, int message, int cancelButtonStringId, int sureButtonStringId, OnClickListener cancelListener,
			OnClickListener sureListener, boolean cancelable) {
		showDialogWithButtons(title, message, cancelButtonStringId, sureButtonStringId, cancelListener, sureListener);
		dialog.setCancelable(false);
	}
	
	//show dialog by resource, the cancel button just cancels it
	public void showSingleButtonDialogByRes(int title, int msg, final OnClickListener listener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);

		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog);
		TextView titleText = (TextView) window
				.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window
				.findViewById(R.id.alert_dialog_message);
		// Neither button label is set here, so both keep the layout's text; only the right button
		// runs the caller's listener.
		Button sureButton = (Button) window.findViewById(R.id.delete_sure);
		titleText.setText(title);
		messageText.setText(msg);
		sureButton.setOnClickListener(listener);

		Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		// The left button cancels the stored dialog, which runs the dialog's normal cancel and
		// dismiss handling.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	//show a dialog with phone list
	public void showPhoneListDialog(int title, int chooseConnTip, List<Phone> list) {
		// Converts each Phone into a PhoneEntry holding its number and status, the form the list
		// adapter takes. chooseConnTip is passed on as the click mode, so 1, 2 or 5 picks the
		// action.
		List<PhoneEntry> phoneList = new ArrayList<PhoneEntry>();
		for(Phone phone: list) {
			phoneList.add(new PhoneEntry(phone.getNumber(), phone.getStatus()));
		}
		showPhoneListPopup(title, chooseConnTip, phoneList);
	}

	/**
	 * Replaces any current spinner with an indeterminate, cancelable one. Back or a programmatic
	 * cancel calls cancelListener, while touches are swallowed by BackAwareProgressDialog.
	 */
	public void showProgressDialog(int messageStringId, OnCancelListener cancelListener) {
		dismissProgressDialog();

		progressDialog = new BackAwareProgressDialog(context);
		//set attributes for this dialog
		progressDialog.setMessage(context.getString(messageStringId));
		progressDialog.setOnCancelListener(cancelListener);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
		
		//show this dialog
		progressDialog.show();
	}

	/**
	 * Same layout and wiring as showDialogWithButtons, except the message is a ready string rather
	 * than a resource ID, so callers can pass formatted text.
	 */
	public void showTitledDialogWithButtons(int title, String message, int cancelButtonStringId, int sureButtonStringId, OnClickListener cancelListener,
			OnClickListener sureListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (screenWidth - screenWidth * 0.1);

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);

		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog);

		TextView titleText = (TextView) window.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window.findViewById(R.id.alert_dialog_message);
		final Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		final Button sureButton = (Button) window.findViewById(R.id.delete_sure);

		titleText.setText(title);
		messageText.setText(message);
		cancelButton.setText(cancelButtonStringId);
		sureButton.setText(sureButtonStringId);

		cancelButton.setOnClickListener(cancelListener);
		sureButton.setOnClickListener(sureListener);
	}
	
	/**
	 * Uses the alternative layout, which adds a close icon beside the two buttons. The dialog is
	 * non-cancelable, so neither back nor an outside touch closes it and closing depends on the
	 * three listeners.
	 */
	public void showThreeButtonDialog(int title, String message, int cancelButtonStringId, int sureButtonStringId, OnClickListener cancelListener,
			OnClickListener sureListener, OnClickListener dirsmissListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (screenWidth - screenWidth * 0.1);

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);

		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog_v1);

		TextView titleText = (TextView) window.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window.findViewById(R.id.alert_dialog_message);
		final Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		final Button sureButton = (Button) window.findViewById(R.id.delete_sure);
		final ImageView closeButton = (ImageView) window.findViewById(R.id.ivIMPopupDismiss);

		titleText.setText(title);
		messageText.setText(message);
		cancelButton.setText(cancelButtonStringId);
		sureButton.setText(sureButtonStringId);

		cancelButton.setOnClickListener(cancelListener);
		sureButton.setOnClickListener(sureListener);
		closeButton.setOnClickListener(dirsmissListener);
		dialog.setCancelable(false);
	}
    
	//show a progress dialog
	public void showCancelableProgressDialog(int messageStringId, boolean cancelable) {
		dismissProgressDialog();

		progressDialog = new BackAwareProgressDialog(context);
		//set attributes for this dialog
		progressDialog.setMessage(context.getString(messageStringId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
		
		//show this dialog
		progressDialog.show();
	}
	
	/**
	 * Type 0 gives the terms-of-service title and text when no configured values exist.
	 */
	public void showTermServiceDialog(Context context,OnClickListener rejectListener, OnClickListener acceptlListener) {
		showTermServiceDialogWithType(context, rejectListener, acceptlListener, 0);
	}

	/**
	 * Builds the terms or account-status dialog from device-management config values, falling back
	 * to string resources by type. The window is built with the instance context, while the
	 * fallback strings come from the context argument. Types 1 and 2 both use the disable title;
	 * type 1 shows the temporary-disable text, type 2 the disable text, and any other type the
	 * terms text.
	 */
	public void showTermServiceDialogWithType(Context context,OnClickListener rejectListener, OnClickListener acceptlListener, int type) {
		LogApi.d("showTermServiceDialog", "showTermServiceDialog");
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(this.context).create();
		dialog.show();
		// Every close of this dialog sends the same local dismiss broadcast as the receiver-side
		// file warnings.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			
			@Override
			public void onDismiss(DialogInterface arg0) {
				LocalBroadcastManager.getInstance(DialogUtil.this.context).sendBroadcast(new Intent("com.huawei.rcs.ACTION_WHEN_WARNNING_DIALOG_DISMMIS"));				
			}
	  
		});
		Window window = dialog.getWindow(); 

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (screenWidth - screenWidth * 0.1);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog);

		TextView titleText = (TextView) window.findViewById(R.id.alert_dialog_title);
		// A non-empty configured title wins over the resource fallback, whatever the type.
		String title = SysApi.getDMConfig("./HuaweiExt/MSG/title");
		LogApi.i("showTermServiceDialog", "title=" + title);
		if (TextUtils.isEmpty(title)) {
			if (type == 1) {
				title = context.getString(R.string.dialog_user_disable_title);  
			} else if (type == 2){
				title = context.getString(R.string.dialog_user_disable_title);
			} else {
				title = context.getString(R.string.term_service_title);  				
			}
		}
		titleText.setText(title);

		TextView messageText = (TextView) window
				.findViewById(R.id.alert_dialog_large_message_whit_scroll);
		messageText
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		String message = SysApi.getDMConfig("./HuaweiExt/MSG/message");
		LogApi.i("showTermServiceDialog", "content=" + message);
		// Starts true, so a configured message keeps the reject option available for every type;
		// only the fallback texts for types 1 and 2 turn it off.
		boolean showRejectButton = true;
		if (TextUtils.isEmpty(message)) {
			if (type == 1) {
				message = context
						.getString(R.string.dialog_user_temp_disable_content);
				showRejectButton = false;
			} else if (type == 2){
				showRejectButton = false;
				message = context
						.getString(R.string.dialog_user_disable_content);
			} else {
				showRejectButton = true;
				message = context.getString(R.string.terms_service_content);
				
			}
		}
		messageText.setText(message);

		// Swaps the plain message view for the scrollable one, so long text can scroll inside the
		// fixed-width dialog.
		window.findViewById(R.id.alert_dialog_message).setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);
		window.findViewById(R.id.whit_scrollbar).setVisibility(View.VISIBLE);
		
		final Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		String showRejectButtonStr = SysApi.getDMConfig("./HuaweiExt/MSG/Reject_btn");
		LogApi.i("showTermServiceDialog", "showRejectButton=" + showRejectButtonStr);
		// Both conditions must hold. Type 0 with Reject_btn configured as "1" shows the button.
		// Type 1 with no configured message hides it even when the config says "1". An absent or
		// different config value hides it for every type.
		if (showRejectButton && "1".equals(showRejectButtonStr)) {
			cancelButton.setText(R.string.term_service_reject_button);
			cancelButton.setOnClickListener(rejectListener);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		
		final Button sureButton = (Button) window.findViewById(R.id.delete_sure);
		// The accept config value is only logged; the accept button is labelled, wired and shown
		// in every case.
		String showAcceptButton = SysApi.getDMConfig("./HuaweiExt/MSG/Accept_btn");
		LogApi.i("showTermServiceDialog", "showAcceptButton=" + showAcceptButton);
		sureButton.setText(R.string.term_service_accept_button);
		sureButton.setOnClickListener(acceptlListener);
		sureButton.setVisibility(View.VISIBLE);

	}

	//show video message send dialog
	public void showVideoPreviewDialog(OnClickListener leftListener, OnClickListener rigtListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Uses its own preview layout; both buttons run only the caller's listeners, so the dialog
		// stays open unless one of them closes it.
		dialog.show(); 

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (screenWidth - screenWidth * 0.1);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		// set ui and setContentView
		window.setContentView(R.layout.public_preview_video);
		Button backBtn = (Button) window
				.findViewById(R.id.btn_back_to_take_video);
		Button previewBtn = (Button) window
				.findViewById(R.id.btn_send_video_after_preview);

		backBtn.setOnClickListener(leftListener);
		previewBtn.setOnClickListener(rigtListener);
	}
	
	//show dialog for file role is receiver and file is beyond the max size
	public void showFileReceiveDialog(final FileMessage message) {
		// Mode 1 is the receiver maximum-size case: a single reject button, plus the dismiss
		// broadcast when the dialog closes.
		showFileWarnningDialog(1, message, null, null);
	}

	//show group message menu dialog
	public void showGroupMessageMenu(Object data, int title, String resend,
			String copy, int forward, int delete, String details, OnClickListener resendListener,
			OnClickListener copyListener,
			OnClickListener forwardListener, OnClickListener deleteListener, OnClickListener detailsListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Cancelable, so back closes the menu without running any item listener.
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_longclick_groupchat_dialog);

		TextView titleText = (TextView) window
				.findViewById(R.id.name_title);
		TextView resendText = (TextView) window.findViewById(R.id.resend_grpmesg);
		TextView copyText = (TextView) window.findViewById(R.id.copy_grpmesg);
		TextView forwardText = (TextView) window.findViewById(R.id.forward_grpmsg);
		TextView deleteText = (TextView) window
				.findViewById(R.id.delete_grpmsg);
		TextView detailsText = (TextView) window.findViewById(R.id.details_grpmsg);

		// The title, forward and delete labels are resource IDs. Resend, copy and details are
		// strings, and a null value hides that item.
		titleText.setText(title);
		forwardText.setText(forward);
		deleteText.setText(delete);
		
		if(resend == null) {
			resendText.setVisibility(View.GONE);
		}
		else{
			resendText.setText(resend);
			// Each visible item carries the same data object as its tag, so a listener can read
			// the clicked view's tag to find what the menu was opened for.
			resendText.setTag(data);
			resendText.setOnClickListener(resendListener);
		}
		
		if(copy == null) {
			copyText.setVisibility(View.GONE);
		}
		else {
			copyText.setText(copy);
			copyText.setTag(data);
			copyText.setOnClickListener(copyListener);

		}
		// Without a details row, delete becomes the bottom item, so it takes the selector
		// background and a 10 dp left inset, converted to pixels by AndroidUtils.
		if(details == null) {
			detailsText.setVisibility(View.GONE);
			deleteText.setBackgroundResource(R.drawable.delete_select_selector);
			deleteText.setPadding(AndroidUtils.dpToPx(context, 10), 0, 0, 0);
		}
		else {
			detailsText.setText(details);
			detailsText.setTag(data);
			detailsText.setOnClickListener(detailsListener);
		}
		
		// Forward and delete are hidden by a null listener rather than a null label, unlike the
		// three string items above.
		if (forwardListener != null) {
			forwardText.setTag(data);
			forwardText.setOnClickListener(forwardListener);
		}
		else {
			forwardText.setVisibility(View.GONE);
		}
		if (deleteListener != null) {
			deleteText.setTag(data);
			deleteText.setOnClickListener(deleteListener);
		} else {
			deleteText.setVisibility(View.GONE);
		}
		
	}

	//show a string message in progress dialog
	public void showStringMessage(String message) {
		// Updates only a spinner that is on screen; with none showing, the text is dropped rather
		// than kept for the next spinner.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
		}
	}

	//show contact menu dialog
	public void showContactMenuDialog(String title, int edit, int delete, int favorite, int sendVCard, int deleteFromBlacklist, 
			OnClickListener editListener, OnClickListener deleteListener, OnClickListener 	favoriteListener, OnClickListener sendVCardListener, OnClickListener deleteFromBlacklistListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Cancelable; every main item is always shown and wired, and only the blacklist item is
		// optional.
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_longclick_dialog);

		TextView nameText = (TextView) window
				.findViewById(R.id.name_contact);
		TextView editText = (TextView) window.findViewById(R.id.edit_contact);
		TextView deleteText = (TextView) window.findViewById(R.id.delete_contact);
		TextView sendVcardText = (TextView) window.findViewById(R.id.sendVcard_contact);
		TextView favoriteText = (TextView) window
				.findViewById(R.id.addFavorite_contact);

		nameText.setText(title);
		sendVcardText.setText(sendVCard);
		editText.setText(edit);
		deleteText.setText(delete);
		favoriteText.setText(favorite);

		editText.setOnClickListener(editListener);
		deleteText.setOnClickListener(deleteListener);
		favoriteText.setOnClickListener(favoriteListener);
		sendVcardText.setOnClickListener(sendVCardListener);
		
		TextView deleteFromBlacklistTextView = (TextView) window.findViewById(R.id.delete_contact_from_blacklist);
        // -1 is the no-item marker for the label. The blacklist entry is shown only when it has
        // both a real label and a listener.
        if (deleteFromBlacklist != -1 && deleteFromBlacklistListener != null) {
            deleteFromBlacklistTextView.setText(deleteFromBlacklist);
            deleteFromBlacklistTextView.setOnClickListener(deleteFromBlacklistListener);
            deleteFromBlacklistTextView.setVisibility(View.VISIBLE);
        } else {
            deleteFromBlacklistTextView.setVisibility(View.GONE);
        }
	}
	
	//show contact menu dialog without the blacklist item
	public void showContactMenuWithoutBlacklist(String title, int edit, int delete, int favorite, int sendVCard,
			OnClickListener editListener, OnClickListener deleteListener, OnClickListener favoriteListener, OnClickListener sendVCardListener) {
		// Passes the -1 label and the null listener that hide the blacklist entry.
		showContactMenuDialog(title, edit, delete, favorite, sendVCard, -1, editListener, deleteListener, favoriteListener, sendVCardListener, null);
	}
	
	//show contact number menu dialog
	public void showContactNumberDialog(String title, int dial, int addContact, int updateContact, int cancel, 
			OnClickListener dialListener, OnClickListener addContactListener, OnClickListener 	updateContactListener, OnClickListener cancelListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_shortclick_dialog);

		TextView numberText = (TextView) window
				.findViewById(R.id.name_contact);
		TextView dialText = (TextView) window.findViewById(R.id.number_voice_call);
		TextView addText = (TextView) window.findViewById(R.id.number_add_new_contact);
		TextView updateText = (TextView) window
				.findViewById(R.id.number_save_old_contact);
		TextView cancelText = (TextView) window.findViewById(R.id.number_cancel);

		numberText.setText(title);
		dialText.setText(dial);
		addText.setText(addContact);
		updateText.setText(updateContact);
		cancelText.setText(cancel);
		
		// Each action row is hidden when its listener is null, so callers choose the rows by which
		// listeners they pass.
		if (dialListener != null) {
			dialText.setOnClickListener(dialListener);
		}
		else {
			dialText.setVisibility(View.GONE);
		}
		if (addContactListener != null) {
			addText.setOnClickListener(addContactListener);
		}
		else {
			addText.setVisibility(View.GONE);
		}
		if (updateContactListener != null) {
			updateText.setOnClickListener(updateContactListener);
		}
		else {
			updateText.setVisibility(View.GONE);
		}
		if (cancelListener != null) {
			cancelText.setOnClickListener(cancelListener);
		}
		else {
			cancelText.setVisibility(View.GONE);
		}
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	
	}
	//show contact edit dialog
	public void showContactEditDialog(String name, int edit, int delete, OnClickListener editListener, OnClickListener deleteListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Two-item menu on the select layout: the name is the header, and the edit and delete
		// labels are resource IDs.
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_select_dialog);

		TextView nameText = (TextView) window
				.findViewById(R.id.name_contact);
		TextView editText = (TextView) window.findViewById(R.id.edit_contact);
		TextView deleteText = (TextView) window.findViewById(R.id.delete_contact);

		nameText.setText(name);
		editText.setText(edit);
		deleteText.setText(delete);
		
		editText.setOnClickListener(editListener);
		deleteText.setOnClickListener(deleteListener);  
	}
	
	//show contact delete dialog
	public void showContactDeleteDialog(String name, int delete, OnClickListener deleteListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		// Single-item variant on its own layout; only the delete row carries a listener.
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.single_delete_dialog);

		TextView nameText = (TextView) window
				.findViewById(R.id.name_contact);
		TextView deleteText = (TextView) window.findViewById(R.id.delete_contact);

		nameText.setText(name);
		deleteText.setText(delete);

		deleteText.setOnClickListener(deleteListener);
	}
	
	//show dialog for tell user that the file is beyond the warning size of the sender
	public void showSenderFileWarningDialog(final String name, OnClickListener listener) {
		// Mode 2 is the sender warning: continue runs the given listener, cancel only closes, and
		// no dismiss broadcast is sent.
		showFileWarnningDialog(2, null, name, listener);
	}
	
	//show video message send dialog
	public void showVideoSendDialog(String fileSize, OnClickListener leftListener, OnClickListener rigtListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show(); 

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (screenWidth - screenWidth * 0.1);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		window.setContentView(R.layout.public_send_video_dialog);

		TextView titleText = (TextView) window.findViewById(R.id.tvSendVideoTitle);
		TextView contentText = (TextView) window.findViewById(R.id.tvSendVideoContent);
		
		// The content view receives the caller's file-size string as given; the two buttons run
		// only the caller's listeners.
		contentText.setText(fileSize);
		
		Button retakeBtn = (Button) window.findViewById(R.id.btn_takevideo_again);
		Button sendBtn= (Button) window.findViewById(R.id.btn_send_video);

		retakeBtn.setOnClickListener(leftListener);
		sendBtn.setOnClickListener(rigtListener);  
	}

	//show dial regualar dialog
	public void showCallRegularDialog(String str, View.OnClickListener cancelListener, View.OnClickListener callLocalListener, View.OnClickListener callVoIpListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		// Neither an outside touch nor back closes this prompt, so one of the three listeners has
		// to end it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.call_regular_dialog);

		TextView cancelText = (TextView) window
				.findViewById(R.id.call_regular_cancel);
		TextView localText = (TextView) window.findViewById(R.id.call_regular_continue);
		TextView voIpText = (TextView) window.findViewById(R.id.call_regular_bottom);
		
		cancelText.setOnClickListener(cancelListener);
		localText.setOnClickListener(callLocalListener);
		voIpText.setOnClickListener(callVoIpListener);
	}
	
	//show a single dialog
	public void showTwoLineDialog(String title, String message) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		// Attaches no click listeners; being cancelable, it closes on back.
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_single_alert_dialog);

		TextView nameText = (TextView) window
				.findViewById(R.id.name_contact);
		TextView deleteText = (TextView) window.findViewById(R.id.delete_contact);

		nameText.setText(title);
		deleteText.setText(message);
	}
	
	//show a single config dialog
	public void showConfigurableDialog(String title, String message, int cancelStringId, int buttonStringId, OnClickListener cancelListener, OnClickListener callRegularCancelListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		params.width = (int) (screenWidth - screenWidth * 0.1);
	
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_alert_dialog);

		TextView titleText = (TextView) window
				.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window.findViewById(R.id.alert_dialog_message);
		Button cancelButton = (Button) window.findViewById(R.id.delete_cancel);
		Button button = (Button) window.findViewById(R.id.delete_sure);

		titleText.setText(title);
		messageText.setText(message);
		
		// -1 hides a button. For example, cancelStringId -1 with a real buttonStringId leaves only
		// the right-hand button visible.
		if(cancelStringId == -1) {
			cancelButton.setVisibility(View.GONE);
		}
		else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelStringId);
		
		}
		if(buttonStringId == -1) {
			button.setVisibility(View.GONE);
		}
		else {
			button.setVisibility(View.VISIBLE);
			button.setText(buttonStringId);
		}
		cancelButton.setOnClickListener(cancelListener);
		button.setOnClickListener(callRegularCancelListener);
	}

	/**
	 * Builds through showConfigurableDialog, then applies the caller's cancelable flag; this works
	 * because that method has just stored the new dialog in the field.
	 */
	public void showCancelableConfigurableDialog(String title, String message, int cancelStringId, int buttonStringId, OnClickListener cancelListener, OnClickListener callRegularCancelListener, boolean cancelable) {
		showConfigurableDialog(title, message, cancelStringId, buttonStringId, cancelListener, callRegularCancelListener);
		dialog.setCancelable(cancelable);
	}
	
	//show a single message dialog
	public void showSingleButtonMessageDialog(String title, String message, int stringResId, OnClickListener listener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.single_button_dialog);

		TextView titleText = (TextView) window
				.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window.findViewById(R.id.alert_dialog_message);
		Button button = (Button) window.findViewById(R.id.delete_sure);
		titleText.setText(title);
		messageText.setText(message);
		// The label is a resource ID, while the title and message are plain strings.
		button.setText(stringResId);
		button.setOnClickListener(listener);
	}

	/**
	 * Builds through showSingleButtonMessageDialog, then applies the caller's cancelable flag to
	 * the dialog that method has just stored.
	 */
	public void showCancelableSingleButtonDialog(String title, String message, int stringResId, OnClickListener listener, boolean cancelable) {
		showSingleButtonMessageDialog(title, message, stringResId, listener);
		dialog.setCancelable(cancelable);
	}
	
	//show a second incoming call dialog
	public void showIncomingCallDialog(String name, String number, OnClickListener silentListener, OnClickListener endListener, OnClickListener callRegularCancelListener) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		// Neither an outside touch nor back closes this prompt; one of the three action listeners
		// must.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.call_second_voip_comes_dialog);

		TextView nameText = (TextView) window.findViewById(R.id.call_second_comes_contact_name);
		TextView numberText = (TextView) window.findViewById(R.id.call_second_comes_contact_num);
		ImageView iconImageView = (ImageView) window.findViewById(R.id.call_second_voip_comes_contact_icon);
		TextView silentText = (TextView) window.findViewById(R.id.call_second_hold_call_answer);
		TextView endText = (TextView) window.findViewById(R.id.call_second_end_call_answer);
		TextView callRegularCancelText = (TextView) window.findViewById(R.id.call_second_ignore);
		
		nameText.setText(name);
		numberText.setText(number);
		// Looks up the contact phone by number through ContactApi and hands it, with the icon
		// view, to AvatarLoader.
		AvatarLoader.loadPhoneAvatar(ContactApi.getPhone(number), 0.0F, iconImageView, context);
		

		
		silentText.setOnClickListener(silentListener);
		endText.setOnClickListener(endListener);
		callRegularCancelText.setOnClickListener(callRegularCancelListener);
	}
	
	//show chat long click dialog
	public void showChatLongClickDialog(String resend, String copy, String forward, int delete, String details, OnClickListener resendListener,
			OnClickListener copyListener,
			OnClickListener forwardListener, OnClickListener deleteListener, OnClickListener detailsListener, Object data) {
	
		//close last dialog
		dismissDialog();
		
		//nothing to show without a context
		if(context == null) {
			// The previous dialog is already gone at this point, so a null context leaves no
			// dialog open.
			return;
		}
		
		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		// Cancelable, so back dismisses the menu without running any item listener.
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window
				.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.public_longclick_chat_dialog);

		TextView resendText = (TextView) window.findViewById(R.id.resend_mesg);
		TextView copyText = (TextView) window.findViewById(R.id.copy_mesg);
		TextView forwardText = (TextView) window.findViewById(R.id.forward_msg);
		TextView deleteText = (TextView) window
				.findViewById(R.id.delete_msg);
		TextView detailsText = (TextView) window
				.findViewById(R.id.details_msg);
	
		if(resend == null) {
			resendText.setVisibility(View.GONE); 
		}
		else {
			resendText.setText(resend);
			resendText.setTag(data);
			resendText.setOnClickListener(resendListener);
		}
		if(copy == null) {
			copyText.setVisibility(View.GONE);
		}
		else {
			copyText.setText(copy);
			copyText.setTag(data);
			copyText.setOnClickListener(copyListener);
		}
		// Unlike the group menu, forward is hidden by a null label. Delete is always shown, with
		// its listener and data.
		if(forward == null) {
			forwardText.setVisibility(View.GONE);
		}
		else {
			forwardText.setText(forward);
			forwardText.setTag(data);
			forwardText.setOnClickListener(forwardListener);
		}
		
		deleteText.setText(delete);
		// Without details, delete becomes the bottom item and gets the selector background and a
		// 10 dp left inset.
		if(details == null) {
			detailsText.setVisibility(View.GONE);
			deleteText.setBackgroundResource(R.drawable.delete_select_selector);
			deleteText.setPadding(AndroidUtils.dpToPx(context, 10), 0, 0, 0);
		}
		else {
			detailsText.setText(details);
			detailsText.setTag(data);
			detailsText.setOnClickListener(detailsListener);
		}
		
		deleteText.setTag(data);
		deleteText.setOnClickListener(deleteListener);
	}

	//show a configurable popup menu dialog
	public void showPopupMenu(String title, Integer[] stringResIds, OnClickListener[] listeners, Object[] data) {
		// Resolves each resource ID in order, so strings[i] is the label for stringResIds[i]. An
		// unknown ID makes getString throw before any dialog is touched.
		String[] strings = new String[stringResIds.length];
		for(int i = 0; i < strings.length; i++)
		{
			strings[i] = context.getResources().getString(stringResIds[i]);
		}
		showPopupMenuItems(title, strings, listeners, data);
	}
	
	/**
	 * Fills a layout whose first child is the header and whose later children are item rows, each
	 * made visible as it is filled. Listeners and data may be null, hold one shared entry, or hold
	 * one entry per row.
	 */
	public void showPopupMenuItems(String title, String[] strings, OnClickListener[] listeners, Object[] data) {
		//close last dialog
		dismissDialog();
		
		//nothing to show without a context
		if(context == null) {
			return;
		}
		
		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);
		
		// set ui and setContentView
		window.setContentView(R.layout.public_longclick_popup_dialog);
		
		// set text
		LinearLayout itemsLayout = (LinearLayout) window.findViewById(R.id.items_container);
		
		// An empty or null title leaves the header row's layout text.
		if(! TextUtils.isEmpty(title)) {
			((TextView)itemsLayout.getChildAt(0)).setText(title);
		}
		
		int childCount = itemsLayout.getChildCount();
		// Item i goes into child i and takes strings[i-1]. The loop stops at the end of strings or
		// at the last child, so extra strings are dropped. For example, 3 strings and 6 children
		// fill children 1 to 3 and leave 4 and 5 untouched.
		for(int i = 1; i <= strings.length && i < childCount; i++) {
			TextView textView = ((TextView)itemsLayout.getChildAt(i));
			textView.setText(strings[i-1]);
			//set data if provided
			if(data != null)
			{
				//if only one data provided, the data is shared by all TextView
				if(data.length == 1) {
					textView.setTag(data[0]);
				} else {
					// With more than one data entry, data needs at least as many entries as filled
					// rows, indexed like strings.
					textView.setTag(data[i-1]);
				}
			}
			//set listener if provided
			if(listeners != null)
			{
				//if only one listener provided, the listener is shared by all TextView
				if(listeners.length == 1) {
					textView.setOnClickListener(listeners[0]);
				} else {
					// Same indexing as data: when more than one listener is given, listeners[i-1]
					// must exist for every filled row.
					textView.setOnClickListener(listeners[i-1]);
				}
			}
			//the last item gets its own background, keeping its padding
			if(i == strings.length) {
				// Gives the bottom row the selector background while keeping its padding; with 3
				// strings this is child 3.
				AndroidUtils.setBackgroundKeepPadding(textView, R.drawable.delete_select_selector);
			}
			textView.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Mirrors dismissDialog for the spinner: hide it if showing, dismiss it, then clear the field
	 * so isProgressShowing reports false. Does nothing when no spinner is held.
	 */
	public void dismissProgressDialog() {
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.hide();
			}
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * One-button notice on its own layout; the button cancels the stored dialog, and no caller
	 * listener is involved.
	 */
	public void showConfirmDialog(int title, int message) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		window.setContentView(R.layout.public_alert_dialog_1);

		TextView titleText = (TextView) window.findViewById(R.id.alert_dialog_title);
		TextView messageText = (TextView) window.findViewById(R.id.alert_dialog_message);
		final Button sureButton = (Button) window.findViewById(R.id.delete_sure);

		titleText.setText(title);
		messageText.setText(message);

		sureButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
	}
	
	//show a dialog with phone list
	public void showPhoneListDialogWithTitle(int title, int chooseConnTip, List<Phone> list) {
		// Same conversion as showPhoneListDialog, again using chooseConnTip as the click mode.
		List<PhoneEntry> phoneList = new ArrayList<PhoneEntry>();
		for(Phone phone: list) {
			phoneList.add(new PhoneEntry(phone.getNumber(), phone.getStatus()));
		}
		showPhoneListPopup(title, chooseConnTip, phoneList);
	}

	//show dialog for file role is receiver and receiver sets limit
	public void showReceiverFileWarningDialog(final FileMessage message) {
		// Mode 0 is the receiver warning: accept and reject buttons, each acting on the message
		// before closing, plus the dismiss broadcast.
		showFileWarnningDialog(0, message, null, null);
	}

	//show dialog for file role is sender and file contacts limit 
	public void showSenderMaxFileDialog(final String name) {
		// Mode 3 is the sender maximum-size case: the message is null and only the cancel button,
		// which just closes, is shown.
		showFileWarnningDialog(3, null, name, null);
	}

	//show call invitation dialog
	public void showCallInvitationDialog(final String str,final View.OnClickListener reject,final View.OnClickListener accept) {
		// close last dialog
		dismissDialog();

		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Non-cancelable and ignores outside touches, so only the reject or accept listener can
		// end this prompt.
		dialog.setCancelable(false);
		
		Window window = dialog.getWindow();

		int screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();

		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		window.setAttributes(params);

		// set ui and setContentView
		window.setContentView(R.layout.call_invitation_dialog);

		TextView rejectText = (TextView) window.findViewById(R.id.call_inivitation_reject);
		TextView acceptText = (TextView) window.findViewById(R.id.call_inivitation_accept);

		rejectText.setOnClickListener(reject);
		acceptText.setOnClickListener(accept);
	}
	
	/**
	 * Shows the numbers in a list. A row click starts a chat, a call or a VoIP call depending on
	 * mode, then cancels the dialog.
	 */
	public void showPhoneListPopup(int title, final int mode, final List<PhoneEntry> phones) {
		//close last dialog
		dismissDialog();
		
		// show a new one
		dialog = new android.app.AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		
		Window window = dialog.getWindow();

		// set screen width and display
		int screenWidth = window.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		params.width = (int) (screenWidth - dm.widthPixels * 0.1);
		// More than four numbers caps the window height at five 48 dp rows plus 6 pixels. At
		// density 2.0 that is 2.0 * 48 * 5 + 0.5 + 6 = 486.5, truncated to 486 pixels. Four or
		// fewer keep the default height.
		if(4 < phones.size())
		{
			params.height = (int) (context.getResources().getDisplayMetrics().density * 48 * 5 + 0.5f + 6);
		}
		window.setAttributes(params);
		

		// set ui and setContentView
		window.setContentView(R.layout.contact_list);

		TextView phoneListTitle = (TextView) window.findViewById(R.id.choosephonetitle);
		phoneListTitle.setText(title);
		ListView phoneListView = (ListView)  window.findViewById(R.id.contactlistview);
		// The adapter receives the same list the click handler indexes, so position maps straight
		// to phones.get(position).
		phoneListView.setAdapter(new MultiPhonesDialogAdapter(context, phones));
		phoneListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//mode 1: chat, 2: phone call, 5: VoIP call
				if(mode == 1) {
					ACT_Chat.launch(context, phones.get(position).phoneNumber);
				} else if(mode == 2) {
					CallUtil.launchCall(context, phones.get(position).phoneNumber, false);
				} else if(mode == 5) {
					CallUtil.launchCall(context, phones.get(position).phoneNumber, true);
				}
				// Runs for every mode; for values other than 1, 2 and 5, a click only closes the
				// list.
				dialog.cancel();
			}
		});
	}

	//show unsupported file dialog
	public void showUnsupportedFileDialog(final FileMessage message) {
		// Mode 4 uses the unsupported-file text with accept and reject buttons, like the receiver
		// warning, and sends the dismiss broadcast.
		showFileWarnningDialog(4, message, null, null);
	}
	
	//returnValue:true means progress is shown, otherwise is not shown
	public boolean isProgressShowing() {
		// False when no spinner is held, otherwise whether the held one is on screen.
		return progressDialog==null?false:progressDialog.isShowing();
	}
	
	/**
	 * True only when a dialog is held and is currently showing.
	 */
	public boolean isDialogShowing() {
		//returnValue:true means dialog is shown, otherwise is not shown
		return dialog!=null  && dialog.isShowing();
	}
	
	/**
	 * Returns the dialog this instance showed most recently, or null after dismissDialog or before
	 * any show.
	 */
	public android.app.AlertDialog getDialog() {
		return dialog;
	}
	
	/**
	 * Exposes the current spinner, or null after dismissProgressDialog or before any progress
	 * call.
	 */
	public BackAwareProgressDialog getProgressDialog() {
		return progressDialog;
	}

}
