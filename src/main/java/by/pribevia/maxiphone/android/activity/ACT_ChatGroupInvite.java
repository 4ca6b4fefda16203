/*
 * Shows a popup that pages through pending group chat invitations from
 * HwRCSApplication.getPendingGroupInvites(). It tracks the invitation on screen by position and
 * keeps its group id in groupId. Arrow taps and horizontal flings move position and update the
 * arrows. Accept, reject and the back key send groupId to MessagingApi, and accept or reject also
 * remove the entry and redraw through show. A local group-cancel broadcast removes the matching
 * invitation. Leaving the foreground finishes the popup, and onDestroy empties both application
 * invitation collections and unregisters the receiver.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.receiver.SingleMessageReceiver;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessagingApi;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ACT_ChatGroupInvite extends ACT_AnalysisBase implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		SingleMessageReceiver.Popup {
	private static final String TAG = ACT_ChatGroupInvite.class
			.getSimpleName();
	/**
	 * Index into conversations of the invitation on screen; the navigation guards keep it between
	 * 0 and size - 1.
	 */
	private int position = 0;
	/**
	 * Both collections are taken from HwRCSApplication when the activity is constructed and are
	 * edited here on accept, reject and cancel.
	 */
	private List<GroupConversation> conversations = HwRCSApplication
			.getPendingGroupInvites();
	private HashMap<String, GroupConversation> conversationMap = HwRCSApplication
			.getGroupConversations();
	private TextView content;
	private TextView time;
	private TextView count;
	private TextView acceptButton;
	private TextView rejectButton;
	private TextView title;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private LinearLayout popupLayout;
	private GestureDetector gestureDetector;
	/**
	 * Set by showConversation from getGroupID(); this is the id that accept, reject and the back
	 * key send to MessagingApi.
	 */
	private String groupId;
	/**
	 * Handles the group-canceled broadcast registered in onCreate. It does nothing when no
	 * invitations are held or the cancelled conversation has no global group id. Otherwise it
	 * drops the entry from the map by global id, removes the first list entry with the same global
	 * id, and redraws through show, which restarts at the first invitation or finishes.
	 */
	BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			LogApi.d(ACT_ChatGroupInvite.TAG, "receive a group canceled");
			int conCount = ACT_ChatGroupInvite.this.conversations.size() - 1;
			if (conCount < 0) {
				return;
			}
			GroupConversation conversation = (GroupConversation) intent
					.getSerializableExtra("conversion");
			if (TextUtils.isEmpty( conversation.getGlobalGroupId()))
			{
				return;
			}
			ACT_ChatGroupInvite.this.conversationMap.remove(conversation.getGlobalGroupId());
			int size = ACT_ChatGroupInvite.this.conversations.size();
			for (int i = 0; i < size; ++i) {
				if (((GroupConversation) ACT_ChatGroupInvite.this.conversations.get(i)).getGlobalGroupId().equals(
						conversation.getGlobalGroupId())) {
					ACT_ChatGroupInvite.this.conversations.remove(i);
					break;
				}
			}
			ACT_ChatGroupInvite.this.show(new Object[] { HwRCSApplication
					.getPendingGroupInvites() });
			ACT_ChatGroupInvite.this.show(new Object[] { HwRCSApplication
					.getGroupConversations() });
		}
	};

	/**
	 * Sets the arrows for position 0: with a single invitation neither arrow shows; with more,
	 * only the right one does.
	 */
	private void updateArrows(int count)
	{
		if (count == 1) {
			this.rightArrow.setVisibility(View.GONE);
			this.leftArrow.setVisibility(View.GONE);
		} else {
			this.leftArrow.setVisibility(View.GONE);
			this.rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the popup from conversations.get(position), which must be in range. The counter is
	 * one-based, so position 1 of three invitations reads "2/3". The chairman appears as the
	 * contact's display name when a contact is found, else as the raw number. isFling is true only
	 * for swipes, which scroll the content back to the top; arrow taps do that in onClick instead.
	 */
	private void showConversation(int position, boolean isFling)
	{
		if (isFling) {
			this.content.scrollTo(0, 0);
		}
		this.groupId = conversations.get(position).getGroupID();
		// The invitation time is shown to the minute with this pattern.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = formatter.format(Long.valueOf(((GroupConversation) this.conversations.get(position)).getTime()));

		String number = ((GroupConversation) this.conversations.get(position)).getChairMan();
		Phone phone = ContactApi.getPhone(number);
		String name;
		if (phone != null)
			name = phone.getDisplayname();
		else {
			name = number;
		}
		this.time.setText(dateString);
		this.count.setText((position + 1) + "/" + this.conversations.size());

		long threadId = ((GroupConversation) this.conversations.get(position))
				.getKeyId();
		LogApi.i(TAG, "setViewInfo() dwGroupId=" + this.groupId
				+ ", threadId=" + threadId);
		// an existing thread means the invitation was already accepted
		if (threadId > 0L) {
			this.content.setText(R.string.group_chat_invite_option_message_view);
			this.acceptButton.setText(R.string.group_chat_invite_option_view);
			this.rejectButton.setText(R.string.group_chat_invite_option_cancel);
		} else {
			this.content.setText(getString(R.string.group_chat_invite_option_message, new Object[] { name }));

			this.acceptButton.setText(R.string.group_chat_invite_option_accept);
			this.rejectButton.setText(R.string.group_chat_invite_option_refuse);
		}
	}

	public void initViews() {
		// The activity itself is the gesture listener, so onFling below receives the swipes.
		this.gestureDetector = new GestureDetector(this);

		this.popupLayout = ((LinearLayout) findViewById(R.id.llGroupPopup));
		this.popupLayout.setOnTouchListener(this);
		// Being long-clickable lets the layout consume the down event, so the rest of a swipe
		// keeps reaching its touch listener.
		this.popupLayout.setLongClickable(true);
		this.title = ((TextView) findViewById(R.id.tvGroupPopupName));
		this.title.setText(R.string.group_chat_invite_option_title);

		this.content = ((TextView) findViewById(R.id.tvGroupPopupContent));
		// Makes long invitation text scrollable inside the view, which is why navigation resets
		// its scroll to the top.
		this.content.setMovementMethod(new ScrollingMovementMethod());
		this.time = ((TextView) findViewById(R.id.tvGroupPopupTime));
		this.count = ((TextView) findViewById(R.id.tvGroupPopupCount));
		this.leftArrow = ((ImageView) findViewById(R.id.ivGroupLeftArrow));
		this.rightArrow = ((ImageView) findViewById(R.id.ivGroupRightArrow));
		this.acceptButton = ((TextView) findViewById(R.id.tvGroupPopupAccept));
		this.rejectButton = ((TextView) findViewById(R.id.tvGroupPopupReject));

		this.leftArrow.setOnClickListener(this);
		this.rightArrow.setOnClickListener(this);
		this.acceptButton.setOnClickListener(this);
		this.rejectButton.setOnClickListener(this);
	}

	/**
	 * Always resets to the first invitation. The count comes from
	 * HwRCSApplication.getPendingGroupInvites(), not from conversations, and an empty count finishes
	 * the activity. The params are not read.
	 */
	@Override
	public void show(Object... params) {
		int count = HwRCSApplication.getPendingGroupInvites().size();
		if (count >= 1) {
			this.position = 0;

			showConversation(this.position, false);

			updateArrows(count);
		} else {
			finish();
		}
	}

	public void dismissOnClick(View view) {
		finish();
	}

	/**
	 * Feeds every touch in the window to the gesture detector before normal dispatch, so swipes
	 * are seen over child views too; the detector's result is ignored and dispatch continues.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		this.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void onClick(View view) {
		int conCount;
		switch (view.getId()) {
		// Left arrow does nothing at the first invitation. After stepping back, the left arrow
		// hides at index 0, and the right arrow shows again when there are at least two entries.
		case R.id.ivGroupLeftArrow:
			this.content.scrollTo(0, 0);
			conCount = this.conversations.size() - 1;

			if ((conCount < 0) || (this.position < 1)) {
				return;
			}

			this.position -= 1;
			showConversation(this.position, false);

			if (this.position == 0)
				this.leftArrow.setVisibility(View.GONE);
			else {
				this.leftArrow.setVisibility(View.VISIBLE);
			}
			if (this.conversations.size() >= 2) {
				this.rightArrow.setVisibility(View.VISIBLE);
			}
			break;
		// Right arrow mirrors the left case, stopping at the last index conCount and hiding the
		// right arrow on reaching it.
		case R.id.ivGroupRightArrow:
			this.content.scrollTo(0, 0);
			conCount = this.conversations.size() - 1;

			if ((conCount < 0) || (this.position >= conCount)) {
				return;
			}

			this.position += 1;
			showConversation(this.position, false);

			if (this.position == conCount)
				this.rightArrow.setVisibility(View.GONE);
			else {
				this.rightArrow.setVisibility(View.VISIBLE);
			}
			if (this.conversations.size() >= 2) {
				this.leftArrow.setVisibility(View.VISIBLE);
			}
			break;
		// MessagingApi is called before the bounds check, so the accept is sent even when the list
		// is empty. The current entry is then removed and show redraws the popup.
		case R.id.tvGroupPopupAccept:
			MessagingApi.groupInviteAccept(this.groupId);
			conCount = this.conversations.size() - 1;
			if ((conCount < 0) || (this.position < 0)
					|| (this.position > conCount)) {
				return;
			}
			this.conversationMap.remove(this.conversations.get(this.position));
			this.conversations.remove(this.position);
			show(new Object[] { HwRCSApplication.getPendingGroupInvites() });
			show(new Object[] { HwRCSApplication.getGroupConversations() });
			break;
		// Reject follows the same steps as accept, calling MessagingApi.groupInviteReject instead.
		case R.id.tvGroupPopupReject:
			MessagingApi.groupInviteReject(this.groupId);
			conCount = this.conversations.size() - 1;
			if ((conCount < 0) || (this.position < 0)
					|| (this.position > conCount)) {
				return;
			}
			this.conversationMap.remove(this.conversations.get(this.position));
			this.conversations.remove(this.position);
			show(new Object[] { HwRCSApplication.getPendingGroupInvites() });
			show(new Object[] { HwRCSApplication.getGroupConversations() });
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_popup);
		// Registered with LocalBroadcastManager, so only broadcasts sent through that manager
		// within this process arrive.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(this.cancelReceiver,
						new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CANCELED"));
		// Adds itself as a SingleMessageReceiver.Popup to the application's listener collection,
		// which onPause clears.
		HwRCSApplication.getMessageListeners().add(this);
		initViews();
		// count is the last index; -1 means there is nothing to show, and the views keep their
		// layout defaults.
		int count = this.conversations.size() - 1;
		updateArrows(this.conversations.size());
		if (count >= 0)
			showConversation(0, false);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Destroying the popup discards all pending invitations, including ones that were never
		// answered.
		HwRCSApplication.getPendingGroupInvites().clear();
		HwRCSApplication.getGroupConversations().clear();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
				this.cancelReceiver);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling counts when the horizontal travel exceeds 120 pixels: a start x of 400 and an end x
	 * of 250 gives 150, a left swipe to the next invitation. Returns true for either direction
	 * even at the ends of the list, and false for shorter or mostly vertical flings.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFingling = true;
		int count = this.conversations.size() - 1;

		// swiping left shows the next invitation, swiping right the previous one
		if (e1.getX() - e2.getX() > 120.0F) {
			if ((count < 0) || (this.position >= count)) {
				return isFingling;
			}

			this.position += 1;
			showConversation(this.position, true);
			if (this.position == count)
				this.rightArrow.setVisibility(View.GONE);
			else {
				this.rightArrow.setVisibility(View.VISIBLE);
			}
			if (this.conversations.size() >= 2)
				this.leftArrow.setVisibility(View.VISIBLE);
		} else if (e1.getX() - e2.getX() < -120.0F) {
			if ((count < 0) || (this.position < 1)) {
				return isFingling;
			}

			this.position -= 1;
			showConversation(this.position, true);
			if (this.position == 0)
				this.leftArrow.setVisibility(View.GONE);
			else {
				this.leftArrow.setVisibility(View.VISIBLE);
			}
			if (this.conversations.size() >= 2)
				this.rightArrow.setVisibility(View.VISIBLE);
		} else {
			isFingling = false;
		}

		return isFingling;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back rejects the invitation currently on screen before closing, and the key still
			// goes on to the default handling.
			MessagingApi.groupInviteReject(this.groupId);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onLongPress(MotionEvent e) {
	}

	public void onPause() {
		super.onPause();
		// The popup does not survive leaving the foreground. This also clears the
		// getMessageListeners() collection the activity added itself to in onCreate.
		HwRCSApplication.getMessageListeners().clear();
		finish();
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Touches on the popup layout go to the detector, and its return decides whether the layout
	 * consumes the event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
}
