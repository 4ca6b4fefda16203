package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

/**
 * Lists the country entries of R.array.login_country_code ("name+code") for ACT_LoginCountryCode.
 * The selected entry, if any, shows the selected radio image.
 */
public class CountryCodeListAdapter extends BaseAdapter {
	private CharSequence[] countryCodes;
	private Context context;
	/**
	 * -1 means nothing is selected, and no position matches it.
	 */
	private int selectedIndex = -1;

	public CountryCodeListAdapter(Context context, CharSequence[] countryCodes) {
		this.context = context;
		this.countryCodes = countryCodes;
	}

	/**
	 * selected is a position in countryCodes. A value out of range marks no row.
	 */
	public CountryCodeListAdapter(Context context, CharSequence[] countryCodes, int selected) {
		this(context, countryCodes);
		this.selectedIndex = selected;
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return countryCodes == null ? 0 : countryCodes.length;
	}

	@Override
	public Object getItem(int position) {
		return countryCodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryViewHolder holder = null;
		if (convertView == null) {
			holder = new CountryViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (CountryViewHolder) convertView.getTag();
		}

		// Shows the entry text as it stands in the array.
		holder.countryText.setText(countryCodes[position]);
		// A recycled row may carry the selected image, so it is set or cleared on every call.
		if (position == selectedIndex) {
			holder.radio.setImageResource(R.drawable.login_country_radio_selected);
		} else {
			holder.radio.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * A row is the country text with the radio image (id login_country_radio, which the activity
	 * reads from the tapped row) at its right.
	 */
	private View createRow(CountryViewHolder holder) {
		int padding = AndroidUtils.dpToPx(context, 16.0F);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Keeps every row at least 48dp tall, even when its text is short.
		row.setMinimumHeight(AndroidUtils.dpToPx(context, 48.0F));
		row.setPadding(padding, 0, padding, 0);
		holder.countryText = new TextView(context);
		holder.countryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		// Width 0 with weight 1 lets the text take the free width, so the radio stays at the right
		// edge whatever the text length.
		row.addView(holder.countryText, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		holder.radio = new ImageView(context);
		holder.radio.setId(R.id.login_country_radio);
		int radioSize = AndroidUtils.dpToPx(context, 24.0F);
		row.addView(holder.radio, new LinearLayout.LayoutParams(radioSize, radioSize));
		return row;
	}

	private static class CountryViewHolder {
		TextView countryText;
		ImageView radio;
	}
}
