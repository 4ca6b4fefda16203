/*
 * Represents a voice file message and plays it through one MediaPlayer shared by all instances.
 * Static fields hold the single PlayVoice player and the key id of the message being played, with
 * -1 meaning nothing plays. playOrStop toggles this message and stops any other clip first, while
 * the static pause, resume and stopCurrentVoice act on the current clip. PlayVoice reports each
 * start, stop and completion as a local broadcast and holds audio focus between clips, releasing
 * it 500 ms after playback ends. reSend repeats the push-to-talk transfer to a peer or a group.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.PushToTalkUtil;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.IOException;

public class VoiceMessage extends FileMessage {

	private static final long serialVersionUID = -7462261107444499165L;
	public static final int PLAY_STATUS_START = 1;
	public static final int PLAY_STATUS_STOP = 2;
	public static final int PLAY_STATUS_COMPLETION = 3;

	protected VoiceMessage(long id, boolean isSend, PeerInfo peer, String fileName, String previewfile, int serviceKind) {
		super(id, isSend, peer, fileName, previewfile, 6, serviceKind);
	}

	/**
	 * Created on the first playOrStop and never cleared here, so every VoiceMessage shares one
	 * player.
	 */
	private static PlayVoice mPlayVoice = null;
	/**
	 * Key id of the playing message, or -1; PlayVoice.start sets it, and stop, completion and
	 * error reset it to -1.
	 */
	private static long mPlayingId = -1l;

	public static boolean isCurrentPlaying() {
		return mPlayingId != -1l;
	}

	public static void pause() {
		SciLog.logApi(TAG, "pause");
		if (mPlayVoice != null && mPlayingId != -1l) {
			mPlayVoice.pause();
		}
	}

	public static void resume() {
		SciLog.logApi(TAG, "resume");
		if (mPlayVoice != null && mPlayingId != -1l) {
			mPlayVoice.goOn();
		}
	}

	public static void stopCurrentVoice() {
		SciLog.logApi(TAG, "stopCurrentVoice");
		if (mPlayVoice != null && mPlayingId != -1l) {
			mPlayVoice.stop();
		}
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public boolean isPlaying() {
		// True only for the instance whose key id matches the shared playing id, so other messages
		// report false while this one plays.
		return mPlayingId == getKeyId();
	}

	public boolean playOrStop() {
		SciLog.logApi(TAG, "playOrStop keyId:" + this.getKeyId() + " chatType : " + chatType);
		boolean result = true;
		if (mPlayVoice == null) {
			mPlayVoice = new PlayVoice();
		}

		// Pressing a playing message stops it; otherwise any other clip is stopped first, because
		// start refuses to run while a MediaPlayer exists.
		if (isPlaying()) {
			mPlayVoice.stop();
		} else {

			if (isCurrentPlaying()) {
				mPlayVoice.stop();
			}

			String filePath = getFileName();
			if (TextUtils.isEmpty(filePath)) {
				result = false;
			} else {
				// The result of start is not read, so true here means only that a non-empty path
				// was given; a missing file plays nothing.
				mPlayVoice.start(this.getFileName(), 0, this.getKeyId());
			}
		}
		// The message is marked read whether it was started, stopped or had no path.
		if (!isRead()) {
			read();
		}

		return result;
	}

	@Override
	public void reSend(Context context) {
		long msgId = getMsgId();
		SciLog.logApi(TAG, "reSend keyId : " + getKeyId() + " chatType : " + chatType);
		Messaging msging = Messaging.getInstance();
		if (msgId <= 0 || null == msging) {
			return;
		}
		if (getStatus() == 32) {
			SciLog.logApi(TAG, "reSend now is progressing, so return.");
			return;
		}
		if (MessagingApi.checkShareFileError(getFileName(), false)) {
			return;
		}
		switch (getChatType()) {
		case 1:
			msging.transferPttFile(getPeer().getNumber(), getFileName(), getDuration(), msgId, getServiceKind());
			break;
		case 2:
			long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
			String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
			// The group path sends the file record id from MessageTable rather than msgId, and
			// sends nothing without a group name.
			long msgID = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
			if (groupName != null) {
				msging.transferGroupPttFile(groupName, getFileName(), getDuration(), msgID);
			}
		default:
			break;
		}

	}

	private static class PlayVoice {
		static final int delayAbandonTime = 500;
		static final int WHAT_ABANDON_AUDIO_FOCUS = 1;

		private MediaPlayer mediaPlayer = null;
		/**
		 * Set once focus is requested, so back-to-back clips do not request it again; only the
		 * delayed abandon message clears it.
		 */
		boolean mIsRequestAudioFocus = false;
		boolean mIsPause = false;

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case WHAT_ABANDON_AUDIO_FOCUS:
					LogApi.d(TAG, "PlayVoice WHAT_ABANDON_AUDIO_FOCUS");
					PushToTalkUtil.abandonAudioFocus(MessagingApi.getContext());
					mIsRequestAudioFocus = false;
				default:
					break;
				}
			};
		};

		private void sendBroadcast(int status, long messageId) {
			SciLog.logNty(TAG, "EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED");
			Intent intent = new Intent("com.huawei.rcs.message.EVENT_VOICE_PLAY");
			intent.putExtra("status", status);
			intent.putExtra("message_id", messageId);
			LocalBroadcastManager.getInstance(MessagingApi.getContext()).sendBroadcast(intent);
		}

		public void goOn() {
			if (mediaPlayer != null && mIsPause) {
				mediaPlayer.start();
				mIsPause = false;
			}
		}

		public void pause() {
			// Only a player that is actually playing is paused, so pausing twice or before start
			// changes nothing.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mIsPause = true;
			}
		}

		public boolean start(String pcFileName, int currentposition, long messageId) {
			boolean result = false;
			LogApi.d(TAG, "PlayVoice.start()");
			// Start is ignored while a player exists, so callers must stop first; a null name or a
			// missing file also returns false without a broadcast.
			if (pcFileName != null && new File(pcFileName).exists() && mediaPlayer == null) {
				LogApi.d(TAG, "PlayVoice.start() pcFileName:" + pcFileName + ", currentposition:"
						+ currentposition + ",mIsRequestAudioFocus:" + mIsRequestAudioFocus);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						LogApi.d(TAG, "PlayVoice  MediaPlayer onCompletion()");
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						sendBroadcast(PLAY_STATUS_COMPLETION, mPlayingId);
						mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, 500);
						mPlayingId = -1;
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						LogApi.d(TAG, "PlayVoice  MediaPlayer onError()");
						mediaPlayer = null;
						sendBroadcast(PLAY_STATUS_STOP, mPlayingId);
						mPlayingId = -1;
						mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, 500);
						return false;
					}
				});
				try {
					mediaPlayer.setDataSource(pcFileName);
					mediaPlayer.prepare();
					// A failure in setDataSource, prepare or seekTo releases the player and
					// returns false, leaving mPlayingId, broadcasts and audio focus untouched.
					mediaPlayer.seekTo(currentposition);
				} catch (IllegalArgumentException e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					return result;
				} catch (IllegalStateException e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					return result;
				} catch (IOException e) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					return result;
				}

				mediaPlayer.start();
				mIsPause = false;
				result = true;
				mPlayingId = messageId;
				LogApi.d(TAG, "start() mPlayingId:" + mPlayingId);
				sendBroadcast(PLAY_STATUS_START, mPlayingId);
				// Cancels a pending abandon from the previous clip, so focus is kept when one clip
				// follows another within 500 ms.
				mHandler.removeMessages(WHAT_ABANDON_AUDIO_FOCUS);
				if (!mIsRequestAudioFocus) {
					PushToTalkUtil.requestAudioFocus(MessagingApi.getContext());
					mIsRequestAudioFocus = true;
				}
			}
			return result;
		}

		public void stop() {
			if (mediaPlayer != null) {
				LogApi.d(TAG, "PlayVoice.stop()");
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				// The stopped id is broadcast before mPlayingId is reset to -1.
				sendBroadcast(PLAY_STATUS_STOP, mPlayingId);
				mPlayingId = -1;
				mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, 500);
			}
		}

	}

}
