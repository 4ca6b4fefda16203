/*
 * Lists received messages from numbers on the IM blacklist. Each onStart posts message 1001 to the
 * handler, which reads the blacklist on the main thread and looks up a conversation for each
 * number. A worker thread then gathers every message that was not sent by this side into a new
 * list. It stores that list in pendingMessages and posts message 1000, and the handler hands the
 * list to the adapter on the main thread. The handler is the only link between the two threads,
 * and the adapter is changed only on the main thread.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.adapter.SearchMessageAdapter;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.widget.ChatListView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.MessageConversation;

import java.util.ArrayList;
import java.util.List;

public class ACT_BlackListMessage extends Activity {
	
	private ChatListView messageListView = null;
	private SearchMessageAdapter adapter = null;
	/**
	 * Filled on a worker thread and read on the main thread once message 1000 arrives; each load
	 * replaces it with a newly built list.
	 */
	private List<com.huawei.rcs.message.Message> pendingMessages = new ArrayList<com.huawei.rcs.message.Message>();
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's Looper, and both cases below run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// messages loaded
			case 1000:
				// The adapter gets the list the worker stored last; it is read only after message
				// 1000, which the worker sends after the assignment.
				adapter.setMessages(pendingMessages);
				adapter.notifyDataSetChanged();
				break;
			// query black list
			case 1001:
				loadBlacklistMessages();
				break;
			}
		}
	};
	
	/**
	 * Description:load black list messages
	 */
	private void loadBlacklistMessages() {
		// A null or empty blacklist only shows a toast, and the adapter keeps whatever it showed
		// before.
		List<String> blackList = ImSettings.getBlackList(ACT_BlackListMessage.this);
		if (blackList == null || blackList.size() == 0) {
			Toast.makeText(ACT_BlackListMessage.this, "BlackList is null, please add contact to blacklist.", Toast.LENGTH_SHORT).show();
		} else {
			final List<MessageConversation> conversations = new ArrayList<MessageConversation>();
			for (String sender : blackList) {
				// Numbers that have no conversation are skipped, so a blacklist whose numbers
				// match no conversation starts no thread at all.
				MessageConversation tempConversation = MessageConversation.getConversationByNumber(sender);
				if (tempConversation != null) {
					conversations.add(tempConversation);
				}
			}
			if (conversations != null && conversations.size() > 0) {
				// Reading every message of every conversation happens off the main thread;
				// conversations is final so the Runnable can capture it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final List<com.huawei.rcs.message.Message> loaded = new ArrayList<com.huawei.rcs.message.Message>();
						for (MessageConversation tempConversation:conversations) {
							List<com.huawei.rcs.message.Message> messages = tempConversation.getAllMessageList();
							if (messages != null && messages.size() > 0) {
								for (com.huawei.rcs.message.Message msg : messages) {
									// Messages sent from this device are skipped, so only messages
									// received from blacklisted numbers are listed.
									if (msg.isSender()) {
										continue;
									}
									loaded.add(msg);
								}
							}
						}
						// A whole new list is assigned rather than filling the shared one, so the
						// main thread never sees a half-built list.
						pendingMessages = loaded;
						handler.sendEmptyMessage(1000);
					}
				}).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_message_activity);
		ImageView backView = (ImageView) findViewById(R.id.ivAvatar);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messageListView = (ChatListView) findViewById(R.id.blacklist_message_listview);
		adapter = new SearchMessageAdapter(this, 2);
		messageListView.setAdapter(adapter);
		adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, so coming back to this screen reloads the blacklist and the
		// messages.
		handler.sendEmptyMessage(1001);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
