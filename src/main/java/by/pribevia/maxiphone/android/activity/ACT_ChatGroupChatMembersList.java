/*
 * Shows the members of the group conversation passed in the "CONVERSATION" intent extra and lets
 * the user pick one. On each onStart, loadMembers reads the extra and fetches the member list on a
 * background thread. It posts the list to messageHandler, which stores it in members and attaches
 * a fresh GroupMembersAdapter. Each row shows the contact's display name when one is found, else
 * the raw member string. Tapping a row returns that row's displayed text as the result, and
 * tapping the avatar closes the screen without setting a result.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.GroupConversation;

import java.util.List;

/**
 * Acts as its own click, item-click and recycler listener; bindListeners wires all three from
 * onCreate.
 */
public class ACT_ChatGroupChatMembersList extends Activity implements
		View.OnClickListener, AbsListView.RecyclerListener, AdapterView.OnItemClickListener {
	/**
	 * Null until messageHandler receives the list; the adapter reads it directly, so the adapter
	 * is only attached after this is set.
	 */
	private List<String> members;
	private GroupConversation conversation;
	private ListView membersList;
	private ImageView avatar;
	private final int placeholder = 0;

	private void initViews() {
		avatar = (ImageView) findViewById(R.id.ivAvatar);
		membersList = (ListView) findViewById(R.id.chatGroupMembers);
	}

	private void bindListeners() {
		avatar.setOnClickListener(this);
		membersList.setOnItemClickListener(this);
		membersList.setRecyclerListener(this);
	}

	private void showMembers() {
		GroupMembersAdapter adapter = new GroupMembersAdapter(this);
		membersList.setAdapter(adapter);
	}

	/**
	 * Runs on every onStart, so coming back to the screen refetches the members and replaces the
	 * adapter.
	 */
	private void loadMembers() {
		conversation = (GroupConversation) getIntent().getSerializableExtra("CONVERSATION");

		// members are fetched off the UI thread and handed back through the handler
		new Thread() {
			public void run() {
				List<String> members = conversation.getMembers();
				messageHandler.obtainMessage(0, members).sendToTarget();
			}
		}.start();
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread constructing the
	 * activity, the main thread; handleMessage therefore runs there and may touch views.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 is the only code loadMembers sends, and its obj is the member list.
			case 0:
				members = (List) msg.obj;
				showMembers();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the avatar is registered with this listener, so any call closes the screen; no result
	 * is set, so the caller receives RESULT_CANCELED.
	 */
	public void onClick(View v) {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_chat_member_list);

		initViews();
		bindListeners();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is the ViewHolder set in getView, so the name read here is the displayed text:
		// the contact's display name when one was found, not necessarily the member string.
		GroupMembersAdapter.ViewHolder holder = (GroupMembersAdapter.ViewHolder) view
				.getTag();
		String memberNameStr = holder.nameText.getText().toString();
		LogApi.d("ACT_ChatGroupChatMembersList", "onItemClick---->memberNameStr =" + memberNameStr);

		Intent intent = getIntent();
		intent.putExtra("REQUEST_GROUPCHAT_MEMEBERS_RESULT",memberNameStr);
		// -1 equals Activity.RESULT_OK; the activity's own launching intent is reused as the
		// result data.
		setResult(-1, intent);
		finish();
	}

	/**
	 * Clearing the drawable when a row is recycled keeps a reused row from showing the previous
	 * member's picture before bind sets the new one.
	 */
	public void onMovedToScrapHeap(View view) {
		GroupMembersAdapter.ViewHolder holder = (GroupMembersAdapter.ViewHolder) view
				.getTag();
		holder.getPhoto().setImageDrawable(null);
	}

	protected void onStart() {
		super.onStart();
		loadMembers();
	}

	public class GroupMembersAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public GroupMembersAdapter(Context context) {
			this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
		}

		public int getCount() {
			return members.size();
		}

		public Object getItem(int position) {
			return members.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GroupMembersAdapter.ViewHolder holder = null;

			if (position >= members.size()) {
				convertView = null;
			} else {

				// Inflates a row and tags it with a new holder only when there is no view to
				// reuse; recycled rows reuse the holder already stored in their tag.
				if (convertView == null) {
					convertView = this.inflater
							.inflate(R.layout.im_group_chat_members_item, null);
					holder = new GroupMembersAdapter.ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (GroupMembersAdapter.ViewHolder) convertView
							.getTag();
				}

				String memberNameStr = (String) members.get(position);
				Phone phone = ContactApi.getPhone(memberNameStr);
				holder.bind(phone, memberNameStr);
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView photo;
			private TextView nameText;

			public ViewHolder(View itemView) {
				this.photo = ((ImageView) itemView.findViewById(R.id.members_photos));
				this.nameText = ((TextView) itemView.findViewById(R.id.members_name));
			}

			public ImageView getPhoto() {
				return this.photo;
			}

			/**
			 * Name choice: no contact for the member string shows that string; a contact with an
			 * empty display name also falls back to it; otherwise the display name is shown.
			 */
			public void bind(Phone phone, String memberNameStr) {
				AvatarLoader.loadPhoneAvatar(phone, 0.0F, this.photo, ACT_ChatGroupChatMembersList.this);

				String name;
				if (phone == null)
					name = memberNameStr;
				else {
					name = phone.getDisplayname();
				}
				if (TextUtils.isEmpty(name))
					this.nameText.setText(memberNameStr);
				else
					this.nameText.setText(name);
			}
		}
	}
}
