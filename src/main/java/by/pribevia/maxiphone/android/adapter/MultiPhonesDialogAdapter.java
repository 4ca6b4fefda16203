/*
 * Backs a dialog list of phone numbers, showing each number with an icon that AvatarLoader picks
 * from the entry's phoneType. PhoneEntry pairs a number with its type, and the adapter keeps the
 * caller's list as given.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone2.R;

import java.util.List;

public class MultiPhonesDialogAdapter extends BaseAdapter {
	private List<PhoneEntry> phones;
	private Context context;

	public static class PhoneEntry {
		public String phoneNumber;
		public int phoneType;

		public PhoneEntry(String number, int pType) {
			this.phoneNumber = number;
			this.phoneType = pType;
		}
	}

	public MultiPhonesDialogAdapter(Context context,
			List<PhoneEntry> phoneNumbers) {
		this.context = context;
		phones = phoneNumbers;
	}

	@Override
	public int getCount() {
		return phones == null ? 0 : phones.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, so callers index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneViewHolder holder = null;
		if (convertView == null) {
			holder = new PhoneViewHolder();
			// Inflating with a null root means the row is not attached to the parent, and its root
			// layout_ attributes are not applied against it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phone_list_item, null);

			holder.phoneText = (TextView) convertView
					.findViewById(R.id.phonelistitem);
			holder.rcsIcon = (ImageView) convertView
					.findViewById(R.id.rcs_symbol);

			convertView.setTag(holder);
		} else {
			holder = (PhoneViewHolder) convertView.getTag();
		}

		// With a null list getCount is 0, so a list view never asks for a row; this branch returns
		// null only for a direct call.
		if (phones == null) {
			convertView = null;
		} else {
			PhoneEntry entry = (PhoneEntry) phones.get(position);
			AvatarLoader.setPresenceIcon(entry.phoneType, 1L, holder.rcsIcon);
			holder.phoneText.setText(entry.phoneNumber);
		}

		return convertView;
	}

	private static class PhoneViewHolder {
		TextView phoneText;
		ImageView rcsIcon;
	}
}
