/*
 * Binds a list of phones to rows built in code. getView creates a row and its holder, or reuses a
 * recycled row through its tag. It then sets the avatar and presence through AvatarLoader and sets
 * the name. The visible and invisible labels are found by id, not through the holder, and a reused
 * row gets them reset. The phone list is held by reference.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.Phone;

import java.util.List;

/**
 * The "who can see me" list. Each row shows the phone's avatar, presence and name, and the
 * visible/invisible labels that ACT_ContactWhoCanSeeMe switches after its popup menu; every phone
 * of the list can see the user, so a row starts as visible.
 */
public class ContactWhoCanSeeMeListAdapter extends BaseAdapter {
	/** Id of the avatar frame inside a row, for the name's RIGHT_OF rule. */
	private static final int AVATAR_ID = 1;
	private Context context;
	/**
	 * A null list counts as empty in getCount.
	 */
	private List<Phone> phones;

	public ContactWhoCanSeeMeListAdapter(Context context, List<Phone> phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeeMeViewHolder holder = null;
		if (convertView == null) {
			holder = new SeeMeViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (SeeMeViewHolder) convertView.getTag();
			// The activity may have flipped these labels on a row shown for another phone, so a
			// reused row is set back to Visible; new rows already start that way.
			convertView.findViewById(R.id.navbar_seeme_menutext_visible).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.navbar_seeme_menutext_invisible).setVisibility(View.GONE);
		}

		Phone phone = phones.get(position);
		AvatarLoader.loadPhoneAvatar(phone, 0.0F, holder.avatar, context);
		AvatarLoader.setPhonePresence(phone, 0L, holder.presence);
		String name = phone.getDisplayname();
		// A null, empty or whitespace-only name shows the number instead; for example, "  " with
		// number 123 shows 123.
		holder.name.setText(name == null || name.trim().length() == 0 ? phone.getNumber() : name);
		return convertView;
	}

	/**
	 * A row (id popupWindow_layout) is the avatar with the presence icon on its corner, the name,
	 * the visible and invisible labels and the menu image. The activity reads the labels, the menu
	 * image and the row itself by their ids from the tapped row.
	 */
	private View createRow(SeeMeViewHolder holder) {
		// Sizes are given in dp and converted to pixels for the screen.
		int padding = AndroidUtils.dpToPx(context, 8.0F);
		int avatarSize = AndroidUtils.dpToPx(context, 48.0F);
		int presenceSize = AndroidUtils.dpToPx(context, 14.0F);
		int menuSize = AndroidUtils.dpToPx(context, 24.0F);
		RelativeLayout row = new RelativeLayout(context);
		// The activity finds the tapped row by this id.
		row.setId(R.id.popupWindow_layout);
		row.setPadding(padding, padding, padding, padding);

		FrameLayout avatarFrame = new FrameLayout(context);
		// RelativeLayout resolves rule ids among a row's children, so this only has to differ from
		// the other ids in the row.
		avatarFrame.setId(AVATAR_ID);
		holder.avatar = new ImageView(context);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarFrame.addView(holder.avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize));
		holder.presence = new ImageView(context);
		// Added second, so the frame draws the presence icon over the avatar's bottom-right
		// corner.
		avatarFrame.addView(holder.presence, new FrameLayout.LayoutParams(presenceSize,
				presenceSize, Gravity.BOTTOM | Gravity.RIGHT));
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(avatarSize,
				avatarSize);
		avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(avatarFrame, avatarParams);

		ImageView menuImage = new ImageView(context);
		menuImage.setId(R.id.navbar_seeme_menuimage);
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(menuSize, menuSize);
		// The menu image sits on the right edge, and both labels are placed left of it.
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(menuImage, menuParams);

		TextView visibleText = newLabel(R.id.navbar_seeme_menutext_visible, "Visible");
		// Both labels take the same spot, which works because only one is shown at a time.
		row.addView(visibleText, labelParams());
		TextView invisibleText = newLabel(R.id.navbar_seeme_menutext_invisible, "Invisible");
		// GONE, so a new row shows only Visible.
		invisibleText.setVisibility(View.GONE);
		row.addView(invisibleText, labelParams());

		holder.name = new TextView(context);
		holder.name.setSingleLine(true);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The name starts just right of the avatar frame, with the padding as a gap.
		nameParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
		nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		nameParams.leftMargin = padding;
		row.addView(holder.name, nameParams);
		return row;
	}

	private TextView newLabel(int id, String text) {
		TextView label = new TextView(context);
		label.setId(id);
		label.setText(text);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		return label;
	}

	private RelativeLayout.LayoutParams labelParams() {
		// Each label gets its own params object, because addRule changes the object it is called
		// on.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, R.id.navbar_seeme_menuimage);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}

	/**
	 * Holds only the views that getView rebinds per phone; the labels and menu image are reached
	 * by id.
	 */
	private static class SeeMeViewHolder {
		ImageView avatar;
		ImageView presence;
		TextView name;
	}
}
