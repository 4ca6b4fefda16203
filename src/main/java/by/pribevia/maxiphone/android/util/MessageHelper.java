/*
 * Static helpers for the chat screens. They format message times, limit typed text by its GBK byte
 * count, and copy media files and bundled preview assets into SysApi's default storage location.
 * They also classify messages and MIME types and create group chats. getMediaType's codes (1
 * image, 2 video, 3 other) drive isPreviewFileExist, and getPreviewPath uses the same two
 * categories. copyPreviewToSdCard fills the preview directory that holds the two files those
 * methods test and return. The date formatters are static and shared by all calls, and formatDate
 * resets their time zone to the current default whenever it differs.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.system.SysApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MessageHelper {

	/**
	 * Both preview paths lie in the preview directory that copyPreviewToSdCard fills from the
	 * thumb assets, and only isPreviewFileExist and getPreviewPath read them.
	 */
	private static final String IMAGE_PREVIEW_PATH = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator
			+ "preview" + File.separator + "image_preview.png";
	private static final String VIDEO_PREVIEW_PATH = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator
			+ "preview" + File.separator + "video_preview.png";

	/**
	 * Shared formatters that formatDate picks by chatType; their time zone is changed in place
	 * there, so each later call sees the latest setting.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat secondsDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns 0 when the SIM card is ready, 1 otherwise.
	 */
	public static int getSimStatus(TelephonyManager manager) {
		int status;
		switch (manager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			status = 0;
			break;
		default:
			status = 1;
			break;
		}
		return status;
	}

	public static CharSequence filterMaxBytes(Context mContext, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence retSource = source;
		try {
			// The limit is in GBK bytes, not characters: ASCII takes one byte and a Chinese
			// character two, so 36 bytes hold 36 Latin or 18 Chinese characters.
			int maxByte = 36;
			boolean isSuccess;

			do {

				CharSequence s = retSource.subSequence(start, end);
				String d = "";
				// Builds the text the field would hold after the edit by putting the candidate
				// characters in place of dest between dstart and dend.
				d = new SpannableStringBuilder(dest).replace(dstart, dend, s).toString();
				if (d.getBytes("GBK").length > maxByte) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}

				if (isSuccess) {
					// Too long: show a toast, drop the last character and check again
					AvatarLoader.showToast(mContext, R.string.pres_toast_maximum, Toast.LENGTH_SHORT);
					// Example with start 0: dest holds 35 ASCII characters and the input is "ab",
					// which gives 37 bytes, so one toast shows and end drops to 1; the next pass
					// measures 36 bytes and "a" is returned. Each character trimmed shows another
					// toast.
					--end;
					retSource = retSource.subSequence(start, end);
				}
			} while (isSuccess);
		} catch (UnsupportedEncodingException ex) {
			LogApi.e("IM_MessageUtil", "nameInputFilter---UnsupportedEncodingException");
			// When the GBK charset is unavailable the literal text "Exception" is returned in
			// place of the input.
			retSource = "Exception";

		}
		return retSource;
	}

	public static String copyMediaFile(int type, String path) {
		String newPath = null;
		if (path != null && path.length() != 0) {
			try {
				File source = SysApi.FileUtils.createFile(path);
				// The name keeps its leading separator, so it is appended straight to the chosen
				// folder name.
				String fileName = path.substring(path.lastIndexOf(File.separator));
				// Type 6 goes to receivedPtt, type 7 to ShareVideo, and any other type to
				// Thumbnail.
				if (type == 6) {
					newPath = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "receivedPtt" + fileName;
				} else if (type == 7) {
					newPath = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "ShareVideo" + fileName;
				} else {
					newPath = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "Thumbnail" + fileName;
				}
				// The candidate path goes through existThenRenameFile, and the path that call
				// returns is the one copied to and returned.
				newPath = SysApi.FileUtils.existThenRenameFile(newPath);
				LogApi.d("IM_MessageUtil", "newPath = " + newPath);
				File target = SysApi.FileUtils.createFile(newPath);
				if (target != null) {
					SysApi.FileUtils.copyfile(source, target, false);
				}
			} catch (IOException e) {
				// An IOException is only printed, and the path worked out before the failure is
				// still returned; a null or empty input path returns null.
				e.printStackTrace();
			}
		}
		return newPath;
	}

	public static String getMessageText(Context context, Message message) {
		String body = message.getBody();
		if (isLocationMessage(message)) {
			// Location messages get the localized location label put in front of their body.
			body = context.getResources().getString(R.string.im_location_descption) + body;
		}
		return body;
	}

	public static String formatTimestamp(Context context, long timestamp, int chatType) {
		return formatTimestamp(context, timestamp, false, chatType);
	}

	public static String formatTimestamp(Context context, long timestamp, boolean full, int chatType) {

		// Converts the epoch-millisecond value to a Date and lets chatType alone pick the pattern.
		return formatDate(new Date(timestamp), chatType);
	}

	public static String formatDate(Date date, int chatType) {
		SimpleDateFormat formatter = null;
		// chatType 0 gives year, month, day, hours and minutes; 1 drops the year; 2 keeps only
		// hours and minutes; any other value adds seconds to the full form.
		switch (chatType) {
		case 0: {
			formatter = dateTimeFormat;
			break;
		}
		case 1: {
			formatter = shortDateFormat;
			break;
		}
		case 2:
			formatter = timeFormat;
			break;			
		default: {
			formatter = secondsDateFormat;
		}
		}
		// adjust to current timezone if necessary
		if (!TimeZone.getDefault().equals(formatter.getTimeZone())) {
			formatter.setTimeZone(TimeZone.getDefault());
		}
		return formatter.format(date);
	}

	/**
	 * Collects one label per peer, taking the name first and the URI as fallback; a peer with
	 * neither is left out.
	 */
	private static String joinPeerNames(List<PeerInfo> peers) {
		List<String> nameList = new ArrayList<String>();
		for (PeerInfo peer : peers) {
			if (!TextUtils.isEmpty(peer.getName())) {
				nameList.add(peer.getName());
			} else if (!TextUtils.isEmpty(peer.getUri())) {
				nameList.add(peer.getUri());
			}
		}

		// Shorter labels come first, and labels of equal length keep their input order because
		// Collections.sort is stable.
		Collections.sort(nameList, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return compareByLength(lhs, rhs);
			}

			private int compareByLength(String lhs, String rhs) {
				return lhs.length() - rhs.length();
			}

		});
		// List.toString gives "[Bo, Anna]", and stripping its first and last characters leaves
		// "Bo, Anna"; an empty list gives "[]" and so an empty string.
		String nameStr = nameList.toString();

		nameStr = nameStr.substring(1, nameStr.length() - 1);
		return nameStr;
	}

	public static void copyPreviewToSdCard(Context context) {
		String path = SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "preview" + File.separator;
		boolean isSdExist = SysApi.FileUtils.isExistSDCard();
		LogApi.d("IM_MessageUtil", "copyPreviewToSdCard() hasSdCard = " + isSdExist);
		// Without an SD card nothing is copied, and the caller is not told.
		if (isSdExist) {
			copyAssetsToDirectory(context, "thumb", path);
		}
	}

	/**
	 * @param context
	 *            caller context
	 * @param originPath
	 *            assets folder to copy from
	 * @param toPath
	 *            destination directory path
	 */
	public static void copyAssetsToDirectory(Context context, String originPath, String toPath) {
		String[] assetsFiles = null;
		try {
			// If the asset folder cannot be listed, the method returns before touching the
			// destination.
			assetsFiles = context.getResources().getAssets().list(originPath);
		} catch (IOException e) {
			LogApi.e("IM_MessageUtil", "copyAssetsFileToDestination() Asserts preview is null");
			return;
		}

		File dir = new File(toPath);
		if (!dir.exists()) {
			// A failed mkdirs is only logged; the copy loop still runs, and each file's open then
			// fails on its own.
			if (!dir.mkdirs()) {
				LogApi.d("IM_MessageUtil", "copyAssetsFileToDestination() make file fail");
			}
		}
		for (int i = 0; i < assetsFiles.length; i++) {
			InputStream in = null;
			OutputStream out = null;
			try {
				String fileName = assetsFiles[i];
				File target = new File(dir, fileName);
				// An existing file is deleted first so the asset replaces it; if the delete fails
				// it is logged, and the output stream still overwrites the file.
				if (target.exists() && !target.delete()) {
					LogApi.d("IM_MessageUtil", "copyAssetsFileToDestination() delete file fail");
				}
				// An empty originPath means the files were listed from, and are opened from, the
				// assets root.
				if (originPath.length() != 0) {
					in = context.getAssets().open(originPath + "/" + fileName);
				} else {
					in = context.getAssets().open(fileName);
				}
				out = new FileOutputStream(target);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read signals the end of the stream.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed on every path, and an error on one file does not stop
				// the loop from copying the rest.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static boolean isGeoLocationModeOpen() {
		String isSupport = SysApi.getDMConfig("./HuaweiExt/IM/SupportRcsLoc");
		LogApi.d("IM_MessageUtil", "isGeoLocationModeOpen() support = " + isSupport);
		// True only when the DM config value is exactly "1"; null or any other value gives false.
		return ("1".equals(isSupport)) ? true : false;
	}

	/**
	 * Determine if the location of the message.
	 * 
	 * @param message
	 * @return If is the location of the message returns true, otherwise false
	 *         is returned.
	 */
	public static boolean isLocationMessage(Message message) {
		boolean isLocation = false;
		if (null != message && message instanceof TextMessage) {
			// Any text message carrying an accuracy parameter counts as a location, whatever its
			// value; null and non-text messages give false.
			String accuracy = ((TextMessage) message).getTextParam("accuracy");
			if (null != accuracy) {
				isLocation = true;
			}
		} else {
			LogApi.d("IM_MessageUtil", "null == message : " + (message == null));
		}
		return isLocation;
	}

	/**
	 * @param mimetype
	 * @return whether the preview file for the media type exists
	 */
	public static boolean isPreviewFileExist(String mimetype) {
		boolean isExist = false;
		int type = getMediaType(mimetype);
		// Uses getMediaType's codes: 1 checks the image preview and 2 the video preview, while 3
		// and any other code count as missing.
		switch (type) {
		case 1:
			isExist = SysApi.FileUtils.isFileExist(IMAGE_PREVIEW_PATH);
			break;
		case 2:
			isExist = SysApi.FileUtils.isFileExist(VIDEO_PREVIEW_PATH);
			break;
		default:
			isExist = false;
			break;
		}
		return isExist;
	}

	public static String[] createGroupChat(Context context, String[] contacts, String groupName) {

		List<PeerInfo> peerList = new ArrayList<PeerInfo>();

		for (String peer : contacts) {
			// Numbers are trimmed and stripped of spaces and hyphens for both the contact lookup
			// and the stored peer URI, so " 123-45 67" becomes "1234567".
			Phone phone = ContactApi.getPhone(peer.trim().replace(" ", "").replace("-", ""));
			// A number with no matching contact gets an empty display name.
			PeerInfo peerInfo = new PeerInfo(phone == null ? "" : phone.getDisplayname(), peer.trim().replace(" ", "")
					.replace("-", ""));
			peerList.add(peerInfo);

		}

		String groupId = null;

		if (groupName == null || groupName.length() == 0) {
			// A null or empty group name is replaced by the peers' names joined shortest first,
			// and that generated name is returned with the id.
			groupName = joinPeerNames(peerList);
		}

		groupId = GroupConversation.createGroup(groupName, peerList);
		// A null id means creation failed: a toast shows and null is returned, so callers must
		// check before reading the array.
		if (groupId == null) {
			String content = context.getResources().getString(R.string.im_group_chat_creation_fails);
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			return null;
		}
		return new String[] { groupId, groupName };

	}

	public static int getMediaType(String url) {
		String mineType = MimeUtil.getMimeType(url);
		// Compares against the wildcard categories MimeUtil returns; anything that is not image or
		// video is 3.
		if ("image/*".equals(mineType)) {
			return 1;
		} else if ("video/*".equals(mineType)) {
			return 2;
		} else {
			return 3;
		}
	}

	public static String getSenderDisplayName(Message message) {
		PeerInfo peer = message.getPeer();
		String uri = peer.getNumber();
		Phone phone = ContactApi.getPhone(uri);
		// Starts from the peer's number and replaces it only with a non-empty contact display
		// name.
		String displayName = uri;
		if (phone != null) {
			String contactName = phone.getDisplayname();
			if (!TextUtils.isEmpty(contactName))
				displayName = contactName;
		}

		return displayName;

	}

	public static boolean shouldShowTime(Date currentDate, Date preDate) {
		boolean result = true;
		// A null current date always shows the time, and a null previous date counts as now.
		if (currentDate != null) {

			if (preDate == null) {
				preDate = new Date();
			}

			long pslots = DateFormatUtil.minutesBetween(currentDate, preDate);
			// The time is hidden only when DateFormatUtil.minutesBetween gives 5 or less and both
			// dates share the same day of month; for example, messages at 10:00 and 10:04 on one
			// day show no second time.
			if (pslots <= 5L && currentDate.getDate() == preDate.getDate()) {
				result = false;
			}

		}
		return result;
	}

	public static String getPreviewPath(String mimeType) {
		String previewPath = null;
		if (mimeType != null) {
			// An image or video category maps to its preview file; any other category leaves the
			// result null.
			String category = MimeUtil.getMimeType(mimeType);

			if (category.equals("image/*")) {
				previewPath = IMAGE_PREVIEW_PATH;
			} else if (category.equals("video/*")) {
				previewPath = VIDEO_PREVIEW_PATH;
			}
		}
		return previewPath;
	}

	/**
	 * @param dateSrc
	 * @param dateDst
	 * @return 0 if the years differ, 2 if month and day of month are the
	 *         same, 1 otherwise. A null date counts as now.
	 */
	public static int compareDateDays(Date dateSrc, Date dateDst) {
		if (dateSrc == null) {
			dateSrc = new Date();
		}
		if (dateDst == null) {
			dateDst = new Date();
		}
		// Years are compared first, so the same month and day in different years still give 0.
		if (dateSrc.getYear() != dateDst.getYear()) {
			return 0;
		}

		if (dateSrc.getMonth() == dateDst.getMonth() && dateSrc.getDate() == dateDst.getDate()) {
			return 2;
		}
		return 1;
	}
}
