/*
 * Builds the one-line preview text for a message from its numeric type. Media types become a
 * localized description, group events become a sentence naming the participants, and plain text
 * comes from MessageHelper. getMessageText chooses the branch. Group events go through
 * getConversationText, which first tries getTypeDescription and otherwise resolves each
 * comma-separated peer to a contact name before getGroupEventText arranges the sentence. Incoming
 * messages get a "Name: " prefix from formatSenderText, and messages the user sent are left
 * unprefixed.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.text.TextUtils;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.Message;

public class MessageTextFormatter {

	private static String getTypeDescription(Context context, int type) {
		// Types that have no description, including the group event codes 11 to 14, return "".
		// getConversationText treats that as its cue to build a participant sentence.
		String msgText = "";
		switch (type) {
		case 6:
			msgText = context.getResources().getString(
					R.string.im_ptt_descption);
			break;
		case 5:
			msgText = context.getResources().getString(
					R.string.im_image_descption);
			break;
		case 7:
			msgText = context.getResources().getString(
					R.string.im_video_descption);
			break;
		case 3:
			msgText = context.getResources().getString(
					R.string.im_location_descption);
			break;
		case 4:
			msgText = context.getResources().getString(
					R.string.im_file_descption);
			break;
		case 8:
			msgText = context.getResources().getString(
					R.string.im_vcard_descption);
			break;
		case 15:
			msgText = context.getResources().getString(
					R.string.group_chat_end);

		default:
			break;
		}

		return msgText;
	}

	private static String getGroupEventText(Context context, int event,
			String handledText) {
		String txt = handledText;
		switch (event) {
		// Event 14 appends the names after the invited text only when there are names. With no
		// names it shows the bare invited text.
		case 14:
			if (TextUtils.isEmpty(handledText)) {
				txt = context.getResources().getString(
						R.string.im_group_chat_des_invited);
			} else {
				txt = context.getResources().getString(
						R.string.im_group_chat_des_invited_with)
						+ " " + handledText;
			}
			break;
		case 13:
			txt = context.getResources()
					.getString(R.string.im_group_chat_des_invite_pre)
					+ " "
					+ handledText
					+ " "
					+ context.getResources().getString(
							R.string.im_group_chat_des_invite_aft);
			break;
		case 11:
			// For 11 and 12 the word order depends on the locale's country. For RU the verb string
			// comes before the names, and otherwise after, so "Ann" plus the join string becomes
			// "Ann <join>" outside RU.
			if ("RU".equals(context.getResources().getConfiguration().locale
					.getCountry())) {
				txt = context.getResources().getString(
						R.string.im_group_chat_des_join)
						+ " " + handledText;
			} else {
				txt = handledText
						+ " "
						+ context.getResources().getString(
								R.string.im_group_chat_des_join);
			}
			break;
		case 12:
			if ("RU".equals(context.getResources().getConfiguration().locale
					.getCountry())) {
				txt = context.getResources().getString(
						R.string.im_group_chat_des_left)
						+ " " + handledText;
			} else {
				txt = handledText
						+ " "
						+ context.getResources().getString(
								R.string.im_group_chat_des_left);
			}
		// Any other event returns the participant text unchanged.
		default:
			break;
		}

		return txt;
	}

	public static String getMessageText(Context context, Message message) {
		String msgText = "";

		// A null message gives an empty preview.
		if (message == null) {
			return msgText;
		}

		switch (message.getType()) {
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			// Group events and group end take the peer number string, which may hold several
			// comma-separated numbers, and a preview built from the type alone, without a sender
			// prefix.
			msgText = getConversationText(context, message.getPeer().getNumber(), message.getType());
			break;
		case 1:
			msgText = formatSenderText(message.getPeer().getNumber(), MessageHelper
					.getMessageText(context, message), message.isSender());
			break;

		case 7:
			String videoDescription = context.getResources().getString(
					R.string.im_video_descption);
			msgText = formatSenderText(message.getPeer().getNumber(), videoDescription,
					message.isSender());
			break;

		case 6:
			String pttDescription = context.getResources().getString(
					R.string.im_ptt_descption);

			msgText = formatSenderText(message.getPeer().getNumber(), pttDescription,
					message.isSender());
			break;
		case 5:
			String imageDescription = context.getResources().getString(
					R.string.im_image_descption);

			msgText = formatSenderText(message.getPeer().getNumber(), imageDescription,
					message.isSender());
			break;
		case 3:
			String descriprion = context.getResources().getString(
					R.string.im_location_descption);

			msgText = formatSenderText(message.getPeer().getNumber(), descriprion,
					message.isSender());
			break;
		case 4:
			String fDescription = context.getResources().getString(
					R.string.im_file_descption);

			msgText = formatSenderText(message.getPeer().getNumber(), fDescription,
					message.isSender());
			break;
		case 8:
			String vDescription = context.getResources().getString(
					R.string.im_vcard_descption);

			msgText = formatSenderText(message.getPeer().getNumber(), vDescription,
					message.isSender());
			break;
		case 16:
			msgText = "";
			break;
		default:
			// Types with no branch show the raw body, which may itself be null.
			msgText = message.getBody();
			break;
		}
		return msgText;
	}

	public static String getConversationText(Context context, String peers,
			int type) {
		String msgText = getTypeDescription(context, type);
		// A non-empty type description is returned as it is. For type 15 that is the group-end
		// text, and no participant names are added.
		if ("".equals(msgText)) {
			if (peers == null) {
				return msgText;
			}

			String[] array = peers.split(",");
			String temp = "";
			int length = array.length;
			// A peers string made only of commas, such as ",", splits into zero elements because
			// split drops trailing empty strings, so the result is "".
			if (length < 1) {
				return "";
			}
			Phone phone = ContactApi.getPhone(array[0]);
			if (phone == null) {
				temp = array[0];
			} else {
				 temp = phone.getDisplayname();
	
				 if (TextUtils.isEmpty(temp)) {
					 temp = array[0];
				 }
			}

			// Each remaining number adds ", " and its contact name, or the raw number when there
			// is no contact or the name is empty. For example, "111,222", with 111 saved as Ann
			// and 222 unknown, gives "Ann, 222".
			for (int i = 1; i < length; i++) {
				Phone phone1 = ContactApi.getPhone(array[i]);
				if (phone1 == null) {
					temp = temp + ", " + array[i];
				} else {
					String str = phone1.getDisplayname();
					if (!TextUtils.isEmpty(str)) {
						temp = temp + ", " + str;
					} else {
						temp = temp + ", " + array[i];
					}
				}

			}

			msgText = getGroupEventText(context, type, temp);
		}
		return msgText;
	}

	private static String formatSenderText(String number, String message, boolean isMine) {
		String retString = null;
		// The sender's own messages get no name prefix. Others are shown as "Name: text", with the
		// name falling back to the number.
		if (isMine) {
			retString = message;
		} else {
			String name = getDisplayName(number);
			retString = name + ": " + message;
		}
		return retString;
	}
	
	private static String getDisplayName(String number) {
		String retName = number;
		Phone contact = ContactApi.getPhone(number);

		// The contact name is used only when it is not empty, and otherwise the number itself is
		// returned.
		if (contact != null && !TextUtils.isEmpty(contact.getDisplayname())) {
			retName = contact.getDisplayname();
		}
		return retName;
	}
}
