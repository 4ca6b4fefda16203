/*
 * Message-list adapter, built with mode 1 in BaseMessageAdapter, that answers a long press with a
 * context menu whose entries depend on the message's type, status and direction. Its onClick opens
 * a dialog offering to resend. Delete, copy, save, forward, details and vCard listeners and
 * dialogUtil come from the base class; this class adds resendClickListener, which reads the
 * Message from the clicked view's tag. The dialog field holds the last click dialog so that each
 * new click closes it before opening another.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseMessageAdapter implements
		OnClickListener, OnLongClickListener {

	public MessageAdapter(Context context) {
		super(context, 1);
		bindOwnerFields();
	}

	private AlertDialog dialog;

	/**
	 * Points both base-class long-press hooks at this object, so onLongClick builds the menus for
	 * them.
	 */
	private void bindOwnerFields() {
		longClickListener = this;
		itemLongClickListener = this;
	}

	/**
	 * Dismisses whatever dialogUtil is showing, then resends the Message tagged on the view; a
	 * view without a tag does nothing further.
	 */
	private View.OnClickListener resendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			Message msg = (Message) v.getTag();
			if (msg != null) {
				msg.reSend(context);
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(final View v) {
		closeDialog(dialog);
		// The dialog is shown before its window is sized and filled; the content layout is set
		// last, on the already showing window.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

		int width = d.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		// When getWidth and widthPixels agree, a 1080-pixel display gives 1080 - 108 = 972 pixels,
		// 90% of the width.
		lp.width = (int) (width - dm.widthPixels * 0.1); // 宽度为屏幕的90%

		window.setAttributes(lp);

		View layout = inflater.inflate(R.layout.public_details_dialog, null,
				false);
		TextView title = (TextView) layout.findViewById(R.id.name_contact);
		title.setText(R.string.message_item_longclick_menu_title);

		TextView detail = (TextView) layout.findViewById(R.id.tvItemDetail);
		detail.setText(R.string.Resend_message);
		AndroidUtils.setVisibilityIfChanged(detail, View.VISIBLE);

		detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Acts only when the originally clicked view is ivSendState, and passes that view
				// on so the resend listener finds the message in its tag; taps from other views
				// leave the dialog open.
				if (v.getId() == R.id.ivSendState) {
					closeDialog(dialog);
					resendClickListener.onClick(v);
				}
			}
		});

		window.setContentView(layout);

	}

	private void showMessageMenu(String itemResendText, String itemForwardText,
			Message msg) {

		// A received type-4 message whose status is not 4 gets no forward entry, because both its
		// text and its listener are null; every other message keeps forwarding.
		if (4 == msg.getType()
				&& !msg.isSender()
				&& msg.getStatus() != 4
						) {
			dialogUtil.showChatLongClickDialog(itemResendText, null,
					null, R.string.delete_message,
					context.getResources().getString(R.string.Details),
					resendClickListener, null, null,
					deleteClickListener, detailClickListener, msg);
		} else {
			dialogUtil.showChatLongClickDialog(itemResendText, null,
					itemForwardText, R.string.delete_message,
					context.getResources().getString(R.string.Details),
					resendClickListener, null, messageActionListener,
					deleteClickListener, detailClickListener, msg);
		}

	}

	/**
	 * The view's tag must be a Message, since it is used without a null check. The resend text is
	 * set only for sent messages with status 64. Types 3 to 7 get a popup menu when the
	 * SDK-version setting is on and showMessageMenu otherwise; type 8 always gets a vCard popup.
	 * Returning true consumes the long press.
	 */
	@Override
	public boolean onLongClick(View v) {
		Message msg = (Message) v.getTag();
		String itemResendText = null;
		String itemForwardText = null;
		String itemCopyText = null;
		String itemDetailText = null;
		if (msg.isSender() && 64 == msg.getStatus()) {
			itemResendText = getStringRes(R.string.Resend_message);
		}
		itemForwardText = context.getResources().getString(
				R.string.transform_message);
		switch (msg.getType()) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			if(ImSettings.isSdkVersionSet()){
				// The label and listener lists run in parallel, with the label at index i going to
				// the listener at index i, so entries must be added in pairs. This popup adds
				// resend on status 64 without checking the sender.
				List<Integer> resText = new ArrayList<Integer>();
				List<OnClickListener> resListeners = new ArrayList<OnClickListener>();
				if (msg.getStatus() == 64) {
					resText.add(R.string.Resend_message);
					resListeners.add(resendClickListener);
				}
				resText.add(R.string.save_message);
				resListeners.add(saveClickListener);
				resText.add(R.string.transform_message);
				resListeners.add(messageActionListener);
				resText.add(R.string.delete_message);
				resListeners.add(deleteClickListener);
				resText.add(R.string.Details);
				resListeners.add(detailClickListener);
				dialogUtil.showPopupMenu(null,
						resText.toArray(new Integer [resText.size()]),
						resListeners.toArray(new OnClickListener [resListeners.size()]),
						new Object[]{msg});
			}else{
				showMessageMenu(itemResendText, itemForwardText, msg);
			}
			break;
		default:
			// Location messages get no copy or details entry, since both texts stay null.
			if (!MessageHelper.isLocationMessage(msg)) {
				itemCopyText = getStringRes(R.string.copy_message);
				itemDetailText = getStringRes(R.string.Details);
			}

			dialogUtil.showChatLongClickDialog(itemResendText, itemCopyText,
					itemForwardText, R.string.delete_message, itemDetailText,
					resendClickListener, copyClickListener,
					messageActionListener, deleteClickListener,
					detailClickListener, msg);
			break;
		case 8:
			List<Integer> vcardText = new ArrayList<Integer>();
			List<OnClickListener> vcardListeners = new ArrayList<OnClickListener>();
				if (msg.getStatus() == 64) {
					vcardText.add(R.string.Resend_message);
					vcardListeners.add(resendClickListener);
				}
				vcardText.add(R.string.Create_new_contact);
				vcardListeners.add(addVcardListener);
				vcardText.add(R.string.Add_to_existing_contact);
				vcardListeners.add(saveVcardListener);
				vcardText.add(R.string.transform_message);
				vcardListeners.add(messageActionListener);
				vcardText.add(R.string.delete_message);
				vcardListeners.add(deleteClickListener);
				vcardText.add(R.string.Details);
				vcardListeners.add(detailClickListener);

				dialogUtil.showPopupMenu(null,vcardText.toArray(new Integer [vcardText.size()]),
					vcardListeners.toArray(new OnClickListener [vcardListeners.size()]),
					new Object[]{msg});
				break;

		}
		return true;
	}

}
