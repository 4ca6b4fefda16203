/*
 * Renders each conversation in a list as a home-screen row with a display name, a one-line preview
 * of the last message, a time, a pinned icon and an unread badge. The constructor fills the static
 * number-to-name cache from the one-to-one conversations (chat type 1), and getView later resolves
 * names from that cache. A list swapped in through setConversations only gets names if
 * loadContactNames is also called for it. The preview has three paths: the formatted raw body for
 * a sent message with status 2, MessageTextFormatter for group chats (chat type 2), and
 * bindLastMessage for everything else, which can put a colored status label in front.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DateFormatUtil;
import by.pribevia.maxiphone.android.util.ImSettings;
import by.pribevia.maxiphone.android.util.MessageTextFormatter;
import by.pribevia.maxiphone.android.util.MessageHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home_ConversationAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;

	public List<Conversation> conversations;

	/**
	 * Static, so every instance reads and writes the same map; queryContactNames replaces it
	 * wholesale rather than merging new names in.
	 */
	private static HashMap<String, String> contactNameCache = new HashMap<String, String>();

	String servicesNumber;

	public Home_ConversationAdapter(Context context,
			List<Conversation> conversations) {
		super();
		this.context = context;
		this.conversations = conversations;
		// Runs before the inflater is fetched; it needs only the conversation list.
		loadContactNames(this.conversations);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// An UnsatisfiedLinkError from either call is printed and swallowed. servicesNumber stays
		// null if the first call fails, and keeps the unformatted number if only the formatting
		// call fails.
		try {
			servicesNumber = ContactApi.getServicesNumber();
			servicesNumber = SysApi.PhoneUtils
					.formatNumberToInternational(servicesNumber);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for received messages and for every status except 32 and 64. Status 32 takes
	 * the msg_status_sending text in color_5; status 64 takes msg_status_fail in the
	 * home_page_message_status color. The trailing space separates the label from the preview that
	 * bindLastMessage appends, and the color span covers the whole label including that space.
	 */
	private Spannable buildStatusSpan(Message message) {
		if (!message.isSender()) {
			return null;
		}
		String statusString = "";
		int color = context.getResources().getColor(R.color.color_5);
		switch (message.getStatus()) {
		case 32:
			statusString = context.getResources().getString(
					R.string.msg_status_sending);
			break;
		case 64:
			statusString = context.getResources().getString(
					R.string.msg_status_fail);
			color = context.getResources().getColor(
					R.color.home_page_message_status);
			break;
		default:
			break;
		}
		Spannable spanText;
		if (!TextUtils.isEmpty(statusString)) {
			spanText = Spannable.Factory.getInstance().newSpannable(
					statusString + " ");
			spanText.setSpan(new ForegroundColorSpan(color), 0,
					spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanText = null;
		}
		return spanText;
	}

	public static HashMap<String, String> getContactNameCache() {
		return contactNameCache;
	}

	/**
	 * The row text starts either empty, when the SDK-version setting is on, or with the status
	 * label; a null span from buildStatusSpan also leaves the TextView empty. The preview is then
	 * appended rather than set, so it follows the label. Types 3 to 8 map to fixed description
	 * strings and any other type uses the message text, for example a failed sent type-5 message
	 * reads as the fail label, a space, then the image description.
	 */
	private void bindLastMessage(ConversationViewHolder holder, Message message) {
		if (ImSettings.isSdkVersionSet()) {
			holder.contentView.setText("");
		} else {
			holder.contentView.setText(buildStatusSpan(message));
		}
		StringBuilder contentBuilder = new StringBuilder();
		switch (message.getType()) {
		case 5:
			contentBuilder.append(context.getString(R.string.im_image_descption));
			break;
		case 6:
			contentBuilder.append(context.getString(R.string.im_ptt_descption));
			break;
		case 8:
			contentBuilder.append(context.getString(R.string.im_vcard_descption));
			break;
		case 3:
			contentBuilder.append(context.getString(R.string.im_location_descption));
			break;
		case 4:
			contentBuilder.append(context.getString(R.string.im_file_descption));
			break;
		case 7:
			contentBuilder.append(context.getString(R.string.im_video_descption));
			break;
		default:
			contentBuilder.append(MessageHelper.getMessageText(context, message));
			break;
		}
		holder.contentView.append(TextFormatUtil.getInstance(context).format(contentBuilder.toString(), false));
	}

	/**
	 * The old map is cleared before the field points at the lookup result, so anyone holding the
	 * map returned by getContactNameCache sees it emptied, not updated.
	 */
	private synchronized void queryContactNames(List<String> number) {
		if (contactNameCache != null) {
			contactNameCache.clear();
		}
		contactNameCache = ContactApi.lookupPhonesName(number);
	}

	/**
	 * Only numbers of chat type 1 are looked up. A null list skips the query and keeps the
	 * previous names, but an empty list still runs the query and so clears the cache.
	 */
	public void loadContactNames(List<Conversation> conversations) {
		List<String> number = new ArrayList<String>();
		if (conversations != null) {
			for (Conversation conv : conversations) {
				if (conv.getChatType() == 1) {
					number.add(conv.getNumber());
				}
			}

			queryContactNames(number);

			if (!number.isEmpty()) {
				number.clear();
			}
		}
	}

	/**
	 * Swaps the list only; it neither reloads contact names nor calls notifyDataSetChanged.
	 */
	public void setConversations(List<Conversation> conversations) {
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		return conversations == null ? 0 : conversations.size();
	}

	/**
	 * Returns the boxed position rather than the Conversation; callers that need the item read
	 * conversations directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConversationViewHolder holder;
		// The holder is created once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_chat_item, parent,
					false);
			holder = new ConversationViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}
		Conversation item = conversations.get(position);

		// The last message is dereferenced at once in the log call, so each conversation shown
		// must have one.
		Message message = item.getLastMsg();
		LogApi.d("IM_Home_ConversationAdapter", "getView() message.getStatus():" + message.getStatus() + ",keyId:"
				+ message.getKeyId() + ",type:" + message.getType() + "," + message.isSender());
		if (message.isSender() && message.getStatus() == 2) {
			holder.contentView.setText(TextFormatUtil.getInstance(context).format(message.getBody(), true));
		} else if (item.getChatType() == 2) {
			/** group chat message **/
			String grpMsg = MessageTextFormatter.getMessageText(context, message);
			if (TextUtils.isEmpty(grpMsg)) {
				grpMsg = context.getString(R.string.home_chat_no_msg);
			}
			holder.contentView.setText(TextFormatUtil.getInstance(context).format(grpMsg, false));
		} else {
			bindLastMessage(holder, message);
		}
		holder.topIconView.setVisibility(item.isTop() ? View.VISIBLE : View.GONE);
		// Reset on every bind because a recycled row may still carry color_19 from a group the
		// user does not own.
		holder.nameView.setTextColor(context.getResources().getColor(R.color.color_6));
		// Group chat
		String dispalyText = null;
		if (item.isGroup()) {
			GroupConversation grpConv = (GroupConversation) item;
			String subject = grpConv.getTopic();
			if (TextUtils.isEmpty(subject)) {
				subject = context.getString(R.string.topic_group_chat);
			}
			// For example, an empty topic with 5 members shows the topic_group_chat text followed
			// by "(5)".
			dispalyText = subject + "(" + grpConv.getMemberCount() + ")";

			if (!grpConv.isOwner()) {
				/** not owner of group change title color **/
				holder.nameView.setTextColor(context.getResources().getColor(R.color.color_19));
			}
		} else if(AndroidUtils.isSecretaryNumber(context, item.getNumber())){
			dispalyText = context.getString(R.string.secretary);
		}else {
			if (contactNameCache != null) {
				// Falls back to the raw number when the cache has no name or an empty one for it.
				dispalyText = contactNameCache.get(item.getNumber());
				if (TextUtils.isEmpty(dispalyText)) {
					dispalyText = item.getNumber();
				}
			}
		}
		holder.nameView.setText(TextFormatUtil.getInstance(context).format(dispalyText, false));

		// Hidden first on every bind so a recycled row never keeps a previous conversation's
		// badge.
		AndroidUtils.setVisibilityIfChanged(holder.unreadCountView, View.INVISIBLE);
		// The badge shows for received messages, or sent ones whose status is not 0, when there
		// are unread messages. Counts 1 to 10 print as digits and larger ones as "N", so 11 unread
		// shows "N".
		if ((!message.isSender() || message.getStatus() != 0) && item.getUnreadMessageCount() > 0) {
			String unreadCount = "N";
			if (item.getUnreadMessageCount() <= 10) {
				unreadCount = item.getUnreadMessageCount() + "";
			}
			holder.unreadCountView.setText(unreadCount);
			AndroidUtils.setVisibilityIfChanged(holder.unreadCountView, View.VISIBLE);
		}

		holder.timeView.setText(DateFormatUtil.formatTimestamp(item.getTime()));

		return convertView;
	}


	private static class ConversationViewHolder {
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;
		public TextView unreadCountView;
		public View topIconView;

		public ConversationViewHolder(Context context, View convertView) {
			nameView = (TextView) convertView.findViewById(R.id.name);
			contentView = (TextView) convertView.findViewById(R.id.content);
			if(AndroidUtils.isHuaweiP6U06()) {
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size2));
			}
			timeView = (TextView) convertView.findViewById(R.id.time);
			unreadCountView = (TextView) convertView
					.findViewById(R.id.unreadcount);
			topIconView = convertView.findViewById(R.id.iv_top_icon);
		}
	}

}
