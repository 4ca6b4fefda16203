package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;

import com.huawei.rcs.contact.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial screen's contact search results: one row per matching phone, with the contact's name
 * and number. Row taps go through the list's item click listener (MainDialView), so the rows
 * set no click listener of their own; the one given is kept for the owner's use.
 */
public class DialContactSearchAdapter extends BaseAdapter {
	private Context context;
	private List<Phone> phones;
	View.OnClickListener clickListener;

	public DialContactSearchAdapter(Context context, List<Phone> phones,
			View.OnClickListener clickListener) {
		this.context = context;
		this.phones = phones;
		this.clickListener = clickListener;
	}

	/** Shows this result list; the list is used as given, not copied. */
	public void setData(List<Phone> phones) {
		// No observer is told here, so the caller must notify to refresh the list.
		this.phones = phones;
	}

	/**
	 * Empties the results and tells the observers when there was something to clear; the dial
	 * screen's observer clears again on a change, so an empty list must not notify.
	 */
	public void clearData() {
		// Counted before the list is replaced, because afterwards the count is always 0.
		boolean hadData = getCount() > 0;
		// A new empty list is used, so the list handed in earlier is left unchanged.
		this.phones = new ArrayList<Phone>();
		if (hadData) {
			notifyDataSetChanged();
		}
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
		SearchViewHolder holder = null;
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		Phone phone = phones.get(position);
		// Every field is set on each call, so a recycled row keeps no text from an earlier phone.
		holder.nameText.setText(phone.getDisplayname());
		holder.numberText.setText(phone.getNumber());
		return convertView;
	}

	/** A row is the name above the number. */
	private View createRow(SearchViewHolder holder) {
		int padding = AndroidUtils.dpToPx(context, 16.0F);
		int vPadding = AndroidUtils.dpToPx(context, 6.0F);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setMinimumHeight(AndroidUtils.dpToPx(context, 56.0F));
		// 16dp padding at the sides and 6dp above and below, inside a row at least 56dp tall.
		row.setPadding(padding, vPadding, padding, vPadding);
		holder.nameText = new TextView(context);
		holder.nameText.setSingleLine(true);
		holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		row.addView(holder.nameText);
		holder.numberText = new TextView(context);
		holder.numberText.setSingleLine(true);
		holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
		row.addView(holder.numberText);
		return row;
	}

	private static class SearchViewHolder {
		TextView nameText;
		TextView numberText;
	}
}
