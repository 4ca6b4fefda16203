/*
 * Binds a list of recommendations to rows built in code, one per entry. getView creates a row and
 * its holder, or reuses a recycled row through its tag. On every call it passes each of the six
 * holder views to its AvatarLoader binder, so a reused row shows no value left over from its last
 * entry. The list is held by reference, and replacing it does not refresh the list view.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;

import com.huawei.rcs.contact.Recommend;

import java.util.List;

/**
 * The "friends you may know" list: one row per recommendation, bound through AvatarLoader's
 * recommendation binders (avatar, presence, name, status text, last check time, unread mark).
 */
public class FriendYouMayKnowListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<Recommend> recommends;

	public FriendYouMayKnowListAdapter(Context context, Activity activity,
			List<Recommend> recommends) {
		this.context = context;
		this.activity = activity;
		this.recommends = recommends;
	}

	public void setRecommends(List<Recommend> recommends) {
		// Does not call notifyDataSetChanged, so the owner must do that for the list view to
		// redraw.
		this.recommends = recommends;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return recommends == null ? 0 : recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder = null;
		// A new row keeps its holder in the tag, which a recycled convertView returns here.
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}

		// All six views are bound on every call, including whether the unread mark shows, because
		// a recycled row still carries its last entry's values.
		Recommend recommend = recommends.get(position);
		AvatarLoader.loadRecommendAvatar(recommend, 0.0F, holder.avatar);
		AvatarLoader.setRecommendPresence(recommend, 0L, holder.presence);
		AvatarLoader.setDisplayName(recommend, holder.name);
		AvatarLoader.setRecommendStatusText(recommend, holder.statusText);
		AvatarLoader.setLastCheckTime(recommend, holder.checkTime);
		AvatarLoader.setUnreadVisibility(recommend, holder.unread);
		return convertView;
	}

	/**
	 * A row is the avatar with the presence icon on its corner, then the name, status text and
	 * last check time, then the unread mark.
	 */
	private View createRow(RecommendViewHolder holder) {
		// Sizes are given in dp and converted to pixels for the screen.
		int padding = AndroidUtils.dpToPx(context, 8.0F);
		int avatarSize = AndroidUtils.dpToPx(context, 48.0F);
		int presenceSize = AndroidUtils.dpToPx(context, 14.0F);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);

		FrameLayout avatarFrame = new FrameLayout(context);
		holder.avatar = new ImageView(context);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarFrame.addView(holder.avatar, new FrameLayout.LayoutParams(avatarSize, avatarSize));
		holder.presence = new ImageView(context);
		// Added second, so it draws over the avatar's bottom-right corner.
		avatarFrame.addView(holder.presence, new FrameLayout.LayoutParams(presenceSize,
				presenceSize, Gravity.BOTTOM | Gravity.RIGHT));
		// The frame matches the avatar's size, which keeps the presence icon on the avatar itself.
		row.addView(avatarFrame, new LinearLayout.LayoutParams(avatarSize, avatarSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// The left padding puts a gap between the avatar and the texts.
		texts.setPadding(padding, 0, 0, 0);
		holder.name = newText(16.0F);
		texts.addView(holder.name);
		holder.statusText = newText(13.0F);
		texts.addView(holder.statusText);
		holder.checkTime = newText(12.0F);
		texts.addView(holder.checkTime);
		// Width 0 with weight 1 gives the texts all the width left between the avatar and the
		// unread mark, which keeps the mark at the right edge.
		row.addView(texts, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

		holder.unread = newText(12.0F);
		// The text is fixed; setUnreadVisibility decides on each bind whether it shows.
		holder.unread.setText("New");
		row.addView(holder.unread);
		return row;
	}

	private TextView newText(float sizeSp) {
		TextView text = new TextView(context);
		// Single line keeps the texts from growing the row's height.
		text.setSingleLine(true);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return text;
	}

	private static class RecommendViewHolder {
		ImageView avatar;
		ImageView presence;
		TextView name;
		TextView statusText;
		TextView checkTime;
		TextView unread;
	}
}
