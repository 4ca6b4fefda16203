/*
 * Plays voice messages from a chat adapter's list and can chain through the following unread
 * received ones. startPlayback takes the activity's wake lock, plays one message and turns
 * autoPlay on only when that message is unread and received. Each later handleProximityChange call
 * then either plays the next unread received voice message after lastPlayedKeyId, scrolling the
 * chat list to it, or ends the chain. The chain also ends at once when autoPlay is off. Ending
 * switches audio to the earpiece and releases the wake lock. The context is expected to be either
 * of two chat activities, which supply the list view, speaker controller and wake lock;
 * lastPlayedKeyId, playIndex and autoPlay carry state between calls.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ChatGroupChat;
import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.widget.ChatListView;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VoiceMessage;

import java.util.List;

public class VoicePlayer {

	private final String TAG = "IM_" + getClass().getSimpleName();
	// record the lastest played message id
	private long lastPlayedKeyId = 0L;
	// Set playing all voice after proximity sensor state changes
	boolean autoPlay = false;
	/**
	 * Position in the adapter's list where the next scan begins; set to each message found and
	 * reset to 0 when a chain ends or a new playback starts.
	 */
	private int playIndex = 0;
	private BaseMessageAdapter messageAdapter;

	public VoicePlayer(BaseMessageAdapter messageAdapter) {
		this.messageAdapter = messageAdapter;
	}

	private VoiceMessage findNextUnreadVoice(long lastKeyId) {
		List<Message> messages = messageAdapter.getMessages();
		int size = messages.size();
		// Looks for a voice message (type 6) that is unread, received rather than sent, and has a
		// larger key id than the last one played; after it plays, its own key id fails that test,
		// so scanning can restart at its index.
		for (int i = playIndex; i < size; i++) {
			Message message = messages.get(i);
			long keyId = message.getKeyId();
			if (message.getType() == 6) {
				VoiceMessage voiceMessage = (VoiceMessage) message;
				if (keyId > lastKeyId && !voiceMessage.isRead()) {
					if (!voiceMessage.isSender()) {
						playIndex = i;
						return voiceMessage;
					}
				}
			}
		}
		return null;
	}

	public void handleProximityChange() {
		Context context = messageAdapter.getContext();
		EarpieceSpeakerController controller = null;
		ChatListView ptv = null;
		if (context instanceof ACT_Chat) {
			ACT_Chat activity = (ACT_Chat) context;
			ptv = activity.getChatListView();
			controller = activity.voicePlayer;
		} else if (context instanceof ACT_ChatGroupChat) {
			ACT_ChatGroupChat activity = (ACT_ChatGroupChat) context;
			ptv = activity.getChatListView();
			controller = activity.voicePlayer;
		}
		// Without autoplay, a proximity change only routes audio to the earpiece and lets the wake
		// lock go.
		if (!autoPlay) {
			if (controller != null) {
				controller.switchToEarpiece();
			}
			if (context instanceof ACT_Chat) {
				ACT_Chat activity = (ACT_Chat) context;
				if (activity.getWakeLock().isHeld()) {
					activity.getWakeLock().release();
				}
			} else if (context instanceof ACT_ChatGroupChat) {
				ACT_ChatGroupChat activity = (ACT_ChatGroupChat) context;
				if (activity.getWakeLock().isHeld()) {
					activity.getWakeLock().release();
				}
			}
			return;
		}

		// Find the next unread received voice message after the last played one
		VoiceMessage message = findNextUnreadVoice(lastPlayedKeyId);
		if (message != null) {
			if(ptv != null){
				// Scrolls to one past the found message's index before playing it.
				ptv.smoothScrollToPosition(playIndex + 1);
			}
			playVoice(message);
		} else {
			// No unread voice message remains, so the next scan starts from the top, audio returns
			// to the earpiece and the wake lock is released.
			playIndex = 0;

			if (controller != null) {
				controller.switchToEarpiece();
			}
			if (context instanceof ACT_Chat) {
				ACT_Chat activity = (ACT_Chat) context;
				if (activity.getWakeLock().isHeld()) {
					activity.getWakeLock().release();
				}
			} else if (context instanceof ACT_ChatGroupChat) {
				ACT_ChatGroupChat activity = (ACT_ChatGroupChat) context;
				if (activity.getWakeLock().isHeld()) {
					activity.getWakeLock().release();
				}
			}
		}
	}

	void playVoice(VoiceMessage message) {
		LogApi.d(TAG, "pttPlay() msgId:" + message.getKeyId());
		// Recorded before playing, so later scans skip this message and any with a smaller or
		// equal key id.
		lastPlayedKeyId = message.getKeyId();
		if (!message.isSender() && !message.isRead()) {
			int chatType = message.getChatType();
			// For an unread received message, chat type 1 turns on the adapter's select mode and
			// any other type its breviary mode.
			if (chatType == 1) {
				BaseMessageAdapter.setSelectMode(true);
			} else {
				BaseMessageAdapter.setBreviaryMode(true);
			}
		}
		message.playOrStop();
	}

	public void startPlayback(VoiceMessage message) {
		Context context = messageAdapter.getContext();
		if (context instanceof ACT_Chat) {
			ACT_Chat activity = (ACT_Chat) context;
			// The wake lock taken here is released by handleProximityChange when autoplay is off
			// or no unread voice message is left.
			if (!activity.getWakeLock().isHeld()) {
				activity.getWakeLock().acquire();
			}
		} else if (context instanceof ACT_ChatGroupChat) {

			ACT_ChatGroupChat activity = (ACT_ChatGroupChat) context;
			if (!activity.getWakeLock().isHeld()) {
				activity.getWakeLock().acquire();
			}
		}

		// Continue with the following messages only when an unread received message is started
		autoPlay = !message.isSender() && !message.isRead();
		// Resetting to 0 makes the first continuation scan the list from its start.
		playIndex = 0;
		playVoice(message);
	}
}
