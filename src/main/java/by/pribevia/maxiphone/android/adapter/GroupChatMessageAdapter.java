/*
 * Drives message rows in a group chat and the menus and resend actions attached to them. Tapping a
 * send-state icon opens a small dialog whose single entry resends the tagged Message.
 * Long-pressing a message builds one of three popup menus, chosen by the message type,
 * ImSettings.isSdkVersionSet() and the message status. Every resend, from either the dialog or a
 * popup menu, goes through resendListener, which closes the dialog and then checks canSend(). The
 * readOnly flag and groupId together gate both the tap handler and resending, and setReadOnly can
 * change the flag later.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Message;

import java.util.ArrayList;

/**
 * 群聊消息Adapter
 * 
 */
public class GroupChatMessageAdapter extends BaseMessageAdapter implements View.OnClickListener{
	private final String logTag = "IM_" + getClass().getSimpleName();
	protected static final String EMPTY_TEXT = null;
	/**
	 * A null groupId or a true readOnly makes the group inactive: send-state taps are ignored and
	 * resends do nothing.
	 */
	private String groupId = null;
    private boolean readOnly = false;
	
	/**
	 * 初始化消息适配及控件监听器
	 * @param context
	 * @param groupId
	 */
	public GroupChatMessageAdapter(Context context, String groupId,boolean readOnly) {
		super(context, 2);
		this.groupId = groupId;
        this.readOnly = readOnly;
		
		// The adapter itself goes into the base field longClickListener, and longClickListener2
		// goes into itemLongClickListener.
		longClickListener = this;
		itemLongClickListener = longClickListener2;
	}

	/**
	 * Wires the listeners the same way as the other constructor, and also passes listener on to
	 * the base class.
	 */
	public GroupChatMessageAdapter(Context context, String groupId,
			boolean readOnly, View.OnLongClickListener listener) {
		super(context, 2, listener);
		this.groupId = groupId;
		this.readOnly = readOnly;
		
		longClickListener = this;
		itemLongClickListener = longClickListener2;
	}

	/**
	 * Holds the most recent option dialog. showOptionDialog and resendListener both close it
	 * through closeDialog before doing anything else.
	 */
	protected AlertDialog dialog;
	private void showOptionDialog(View.OnClickListener listener,Message msg){
		// Closing the previous dialog first means it is never left open once the field is
		// overwritten on the next line.
		closeDialog(dialog);
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before it is sized and filled, so the AlertDialog's own layout,
		// installed when it is shown, does not replace the content view set below.
		dialog.show();
        Window window = dialog.getWindow();  
        WindowManager.LayoutParams paramLayoutParams = window.getAttributes();  
        Display mDisplay = window.getWindowManager().getDefaultDisplay();  
        int dialogWidth = mDisplay.getWidth();  
        DisplayMetrics metrics = new DisplayMetrics();  
        mDisplay.getMetrics(metrics);
		// Both values are the display width, so the dialog takes 90% of it. On a 1080 px wide
		// screen that is 1080 - 108 = 972 px.
		paramLayoutParams.width = (int) (dialogWidth - metrics.widthPixels * 0.1); 
		window.setAttributes(paramLayoutParams); 
		LayoutInflater factory = inflater;
		View dialogView = factory.inflate(R.layout.public_details_dialog, null, false);
		TextView nameText = (TextView)dialogView.findViewById(R.id.name_contact);
		nameText.setText(R.string.message_item_longclick_menu_title);
		TextView resend = (TextView)dialogView.findViewById(R.id.tvItemDetail);
		resend.setText(R.string.Resend_message);
		resend.setVisibility(View.VISIBLE);
		// The Message is stored in the view's tag so resendListener can read it back when the
		// entry is clicked.
		resend.setTag(msg);
		resend.setOnClickListener(listener);
		window.setContentView(dialogView);
	}

    private boolean isGroupActive(){
        return !readOnly && groupId != null;
    }

    /**
     * Resending needs a writable group with an id; when isImsDisconnected() reports true a
     * disconnect toast is shown and nothing is sent.
     */
    private boolean canSend(){
        boolean result = false;
        if (isGroupActive()){
            if (ACT_ChatGroupChat.isImsDisconnected()){
                AndroidUtils.showToastFromResource(context, R.string.im_disconnect);
            }else{
                result = true;
            }
        }
        return  result;
    }

    public void setReadOnly(boolean value){
        readOnly = value;
    }

    @Override
    public void onClick(View v) {
        // Only the send-state icon of an active group opens the dialog. This is the same
        // readOnly/groupId test as isGroupActive, written out inline, and the icon's tag must hold
        // a Message.
        if (!readOnly && groupId != null && v.getId() == R.id.ivSendState){
            final Message msg = (Message)v.getTag();
            showOptionDialog(resendListener, msg);
        }
    }

    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is closed before canSend() runs, so it disappears even when sending is
            // refused.
            closeDialog(dialog);
            if (canSend()){
                final Message message = (Message) v.getTag();

                // A view without a Message tag is ignored.
                if (null != message) {
                    BaseMessageAdapter.setBreviaryMode(true);
                    message.reSend(context);
                }
            }
        }
    };
	
    /**
     * Builds the long-press menu for the tagged Message. Type 8 gets contact-related entries;
     * otherwise ImSettings.isSdkVersionSet() selects a menu with a save entry; the remaining case
     * passes nullable labels to showGroupMessageMenu. In the two list-built menus, the text and
     * listener lists grow in lockstep, so index i of one always matches index i of the other.
     */
    private  View.OnLongClickListener longClickListener2 = new  View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Message msg = (Message) v.getTag();
			final int msgType = msg.getType();
			int status = msg.getStatus();
			String resend = null;
			String copy = null;
			String details = null;
			if (8 == msgType) {
				ArrayList<Integer> textList = new ArrayList<Integer>();
				ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
				// Status 64 puts a resend entry at the top. A type 8 message with status 64
				// therefore gets six entries, and any other status gets five.
				if (status == 64) {
					textList.add(R.string.Resend_message);
					listenerList.add(resendMenuListener);
				}
				textList.add(R.string.Create_new_contact);
				listenerList.add(addVcardListener);
				textList.add(R.string.Add_to_existing_contact);
				listenerList.add(saveVcardListener);
				textList.add(R.string.transform_message);
				listenerList.add(messageActionListener);
				textList.add(R.string.delete_message);
				listenerList.add(deleteClickListener);
				textList.add(R.string.Details);
				listenerList.add(detailClickListener);

				dialogUtil
						.showPopupMenu(null,
								textList.toArray(new Integer[textList.size()]),
								listenerList
										.toArray(new View.OnClickListener[listenerList
												.size()]), new Object[] { msg });
			} else if (ImSettings.isSdkVersionSet()) {
				ArrayList<Integer> textList = new ArrayList<Integer>();
				ArrayList<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
				// The same rule applies here: status 64 gives five entries, and any other status
				// gives four.
				if (status == 64) {
					textList.add(R.string.Resend_message);
					listenerList.add(resendMenuListener);
				}
				textList.add(R.string.save_message);
				listenerList.add(saveClickListener);
				textList.add(R.string.transform_message);
				listenerList.add(messageActionListener);
				textList.add(R.string.delete_message);
				listenerList.add(deleteClickListener);
				textList.add(R.string.Details);
				listenerList.add(detailClickListener);
				dialogUtil
						.showPopupMenu(null,
								textList.toArray(new Integer[textList.size()]),
								listenerList
										.toArray(new View.OnClickListener[listenerList
												.size()]), new Object[] { msg });
			} else {
				// Here resend is offered only for messages this user sent with status 64. A null
				// label is passed for each entry that does not apply.
				if (msg.isSender()) {
					if (64 == status) {
						resend = context.getString(R.string.Resend_message);
					}
				}

				// Location messages get neither copy nor details. Among the other messages, only
				// types 0, 1 and 2 get copy.
				if (!MessageHelper.isLocationMessage(msg)) {
					if (msgType == 0 || 1 == msgType
							|| 2 == msgType) {
						copy = context.getString(R.string.copy_message);
					}
					details = getStringRes(R.string.Details);
				}
			    LogApi.d(logTag, "onLongClickGrpChatMsg id ="
					+ msg.getKeyId() + " msgType = " + msgType+ " status = " + status 
					+" resend = " + resend + " copy = " + copy + " details = " + details);

				dialogUtil
						.showGroupMessageMenu(msg, R.string.message_item_longclick_menu_title,
								resend, copy, R.string.transform_message,
								R.string.delete_message, details,
								resendMenuListener, copyClickListener, messageActionListener, deleteClickListener, detailClickListener);
			}

			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	};
	
	/**
	 * Dismisses the popup, then passes the same view to resendListener, which reads the Message
	 * from its tag again. A view without a tag does nothing.
	 */
	private View.OnClickListener resendMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogUtil.dismissDialog();
			Message msg = (Message) v.getTag();
			if (null != msg) {
				resendListener.onClick(v);
			}
		}
	};
}
