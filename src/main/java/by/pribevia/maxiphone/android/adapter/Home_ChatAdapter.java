/*
 * Binds a list of conversations to rows that show a name, an optional number, the last message and
 * a time, and highlights a search keyword set through setData. getView reuses a
 * ConversationViewHolder and resets it, then binds the last message. After that it binds either
 * the group topic or a one-to-one contact name, looked up through a number-to-name cache. The flag
 * view's tag records keyword state. It is true for every group row while a keyword is set. For a
 * one-to-one row it is true when both the name and the number miss the keyword, unless the last
 * message type is 3 to 8.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.DateFormatUtil;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.util.MessageTextFormatter;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Home_ChatAdapter extends BaseAdapter {
	/**
	 * Number-to-name map obtained from Home_ConversationAdapter. lookupDisplayName reads it and
	 * adds the names it finds through ContactApi.
	 */
	private  HashMap<String, String> nameCache = Home_ConversationAdapter.getContactNameCache();
	List<Conversation> conversations;
	private LayoutInflater inflater;
	private String keyword;
	Context context;

	public Home_ChatAdapter(Context context, List<Conversation> conversations) {
		this.context = context;
		this.conversations = conversations;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Secretary numbers get the fixed secretary label. Otherwise the cache is tried first, and
	 * ContactApi is asked on a miss or an empty entry. Only non-empty names are cached, so unknown
	 * numbers are looked up again every time. Returns null when nothing is found or the cache is
	 * null.
	 */
	private String lookupDisplayName(String number) {
		String displayName = null;

		if (AndroidUtils.isSecretaryNumber(context, number)) {
			displayName = context.getString(R.string.secretary);
		} else if (null != nameCache) {
			displayName = nameCache.get(number);
			if (TextUtils.isEmpty(displayName)) {
				Phone phone = ContactApi.getPhone(number);
				if ((null != phone) && !TextUtils.isEmpty(phone.getDisplayname())) {
					displayName = phone.getDisplayname();
					nameCache.put(number, displayName);
				}
			}
		}
		return displayName;
	}

	private void markKeywordFlag(Message msg,
			ConversationViewHolder conversationViewHolder) {
		// Types 3 to 8 leave the tag at the false set by reset(); every other type sets it to
		// true.
		switch (msg.getType()) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			break;
		default:
			conversationViewHolder.flag.setTag(true);
			break;
		}
	}

	/**
	 * Works out whether the name or the number matched the keyword, and calls markKeywordFlag only
	 * when a keyword is set and neither matched. Example: keyword "12", name "Ann", number
	 * "+3751234". The name misses, so the number row is shown with indices 4 to 6 highlighted, and
	 * no flag is set. With no keyword, the name is set plainly and the flag is left alone.
	 */
	private void bindNumberAndBody(Message msg,
			ConversationViewHolder conversationViewHolder, String displayName,
			String number) {
		boolean isContactShown = false;
		boolean shownBodyAdded = false;
		if (!TextUtils.isEmpty(displayName)) {
			if (TextUtils.isEmpty(keyword)) {
				conversationViewHolder.name.setText(displayName);
				isContactShown = false;
				shownBodyAdded = true;
			} else if (displayName.contains(keyword)) {
				conversationViewHolder.name.setText(highlightText(displayName,
						keyword));
				isContactShown = true;
				shownBodyAdded = false;
			} else {
				conversationViewHolder.name.setText(displayName);
				if (!TextUtils.isEmpty(number) && number.contains(keyword)) {
					conversationViewHolder.number.setText(highlightText(number,
							keyword));
					conversationViewHolder.number.setVisibility(View.VISIBLE);
					isContactShown = true;
					shownBodyAdded = false;
				} else {
					shownBodyAdded = false;
					isContactShown = false;
				}
			}
		} else {
			// Without a display name, a number containing the keyword is highlighted in the name
			// field. Otherwise the plain number goes there, and if a keyword is set the flag logic
			// below runs.
			if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(number)
					&& number.contains(keyword)) {
				conversationViewHolder.name.setText(highlightText(number,
						keyword));
				isContactShown = true;
				shownBodyAdded = false;
			} else {
				conversationViewHolder.name.setText(number);
				isContactShown = false;
			}
		}

		if (!TextUtils.isEmpty(keyword) && !shownBodyAdded
				&& !isContactShown) {
			markKeywordFlag(msg, conversationViewHolder);
		}
	}

	/**
	 * Status 2 formats the raw body with the second format argument true. Any other status formats
	 * with false, taking the text from MessageTextFormatter for chat type 2 and from the raw body
	 * otherwise. lastMsg must be non-null, since it is dereferenced at once.
	 */
	private void bindLastMessage(Message lastMsg,
			Conversation conversation,
			ConversationViewHolder conversationViewHolder) {
		if (lastMsg.getStatus() == 2) {
			conversationViewHolder.content
					.setText(TextFormatUtil.getInstance(context)
							.format(lastMsg.getBody(), true));
		} else {
			// build message text
			String body = null;
			if (conversation.getChatType() == 2) {
				body = MessageTextFormatter.getMessageText(context, lastMsg);
				
				conversationViewHolder.content
				.setText(TextFormatUtil.getInstance(context)
						.format(body, false));
			} else {
				body = lastMsg.getBody();
				conversationViewHolder.content
				.setText(TextFormatUtil.getInstance(context).format(body, false));
			}
		}
	}

	private void bindGroupTopic(String displayName,
			ConversationViewHolder conversationViewHolder,Conversation conversation) {
		// The cast requires a group conversation; getView calls this only when isGroup() is true.
		GroupConversation conver = (GroupConversation)conversation;
        String topicString = conver.getTopic();
        // Groups this user does not own get color_19. getView sets color_6 before this call, so a
        // recycled row never keeps color_19 for an owned group.
        if(!conver.isOwner()){
        	conversationViewHolder.name.setTextColor(context.getResources().getColor(R.color.color_19));
        }
		if (!TextUtils.isEmpty(topicString)) {
			// Matching ignores case in the default locale. For example, topic "Team Chat" with
			// keyword "chat" highlights indices 5 to 9.
			if (!TextUtils.isEmpty(keyword)
					&& topicString.toLowerCase(Locale.getDefault()).contains(
					        keyword.toLowerCase(Locale.getDefault()))) {
				conversationViewHolder.name
						.setText(highlightTextIgnoreCase(topicString,keyword));
			} else {
				conversationViewHolder.name.setText(topicString);
			}
		} else {
			conversationViewHolder.name
					.setText(context.getString(R.string.topic_group_chat));
		}
		// Any active keyword sets the flag on a group row, whether or not the topic matched.
		if (!TextUtils.isEmpty(keyword)) {
			conversationViewHolder.flag.setTag(true);
		}
	}

	class ConversationViewHolder {
		public TextView name; // 姓名显示
		public TextView number; // 号码显示
		public TextView flag; // 标识
		public TextView content; // 内容
		public TextView time; // 时间
		public TextView unreadCount; // 未读消息计数器
		public ConversationViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.name);
			number = (TextView) v.findViewById(R.id.number);
			flag = (TextView) v.findViewById(R.id.flag);
			content = (TextView) v.findViewById(R.id.content);
			time = (TextView) v.findViewById(R.id.time);
			unreadCount = (TextView) v.findViewById(R.id.unreadcount);
		}

		/**
		 * Rows are recycled, so every text and the flag tag are cleared before each bind.
		 */
		public void reset() {
			name.setText("");
			number.setText("");
			flag.setText("");
			flag.setTag(false);
			content.setText("");
			time.setText("");
			unreadCount.setText("");
		}
	}

	/**
	 * Colors the first case-sensitive occurrence of searchstr with color_15; for example, "Ann
	 * Lee" with "Lee" spans indices 4 to 7. Callers check contains() first, because the span is
	 * placed using indexOf.
	 */
	public SpannableString highlightText(String content, String searchstr){
		Resources resource = context.getResources();
		SpannableString spannableStr = new SpannableString(content);
		ForegroundColorSpan purpleSpan = new ForegroundColorSpan(
				resource.getColor(R.color.color_15));
		spannableStr.setSpan(purpleSpan, content.indexOf(searchstr), content.indexOf(searchstr)+searchstr.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableStr;
	}
	
	/**
	 * Only swaps the list and the keyword. Nothing here notifies the list view, so the caller has
	 * to trigger the refresh.
	 */
	public void setData(List<Conversation> conversation,String keywords) {
		this.conversations = conversation;
		this.keyword = keywords;
	}
	
	/**
	 * The index is found on lowercased copies, while the span is applied to the original text with
	 * the length of searchstr.
	 */
	public SpannableString highlightTextIgnoreCase(String content, String searchstr){
		int colorIndex = content.toLowerCase(Locale.getDefault()).indexOf(searchstr.toLowerCase(Locale.getDefault()));
		Resources resource = context.getResources();
		SpannableString spannableStr = new SpannableString(content);
		ForegroundColorSpan purpleSpan = new ForegroundColorSpan(
				resource.getColor(R.color.color_15));
		spannableStr.setSpan(purpleSpan, colorIndex, colorIndex+searchstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableStr;
	}
	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int pos) {
		return conversations.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Item ids are the conversations' key ids, not their positions.
		return conversations.get(pos).getKeyId();
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {
		View view = v;
		ConversationViewHolder conversationViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.home_chat_item, p,false);
			conversationViewHolder = new ConversationViewHolder(view);
			view.setTag(conversationViewHolder);
		} else {
			conversationViewHolder = (ConversationViewHolder) view.getTag();
		}
		conversationViewHolder.reset();

		Conversation conversation = conversations.get(pos);
		Message lastMsg = conversation.getLastMsg();

		bindLastMessage(lastMsg, conversation, conversationViewHolder);
		
		conversationViewHolder.name.setTextColor(context.getResources().getColor(R.color.color_6));
		
		String displayName = "";
		if(conversation.isGroup()){
			bindGroupTopic(displayName, conversationViewHolder, conversation);
		}else{
			// With no keyword the number row is hidden; with a keyword, bindNumberAndBody shows it
			// when the number matches.
			if (TextUtils.isEmpty(keyword)) {
				conversationViewHolder.number.setVisibility(View.GONE);
			}			
			String number = conversation.getNumber();
			displayName = lookupDisplayName(number);
			// With no display name found, the number is shown in the name field.
			bindNumberAndBody(lastMsg, conversationViewHolder, displayName, number);
		}
		// The unread counter is always hidden in this list. The time shown comes from the
		// conversation, not from its last message.
		conversationViewHolder.unreadCount.setVisibility(View.INVISIBLE);
		conversationViewHolder.time.setText(DateFormatUtil.formatTimestamp(conversation.getTime()));
		return view;
	}
}
