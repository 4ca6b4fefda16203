/*
 * Shows message search results through the group-chat message adapter, with viewMode set to 1,
 * view type 18 for every message, and a selectable background on each row. The listener passed to
 * setItemClickListener fills the base class's long-press slot.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.Message;

public class SearchMessageAdapter extends GroupChatMessageAdapter {
	private final String logTag = "IM_" + this.getClass().getSimpleName();

	public SearchMessageAdapter(Context context, int count) {
		super(context, "", false);
		viewMode = 1;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// The background is set after the base class builds or recycles the row, so it overrides
		// any background the base class applied.
		View view = super.getItemView(convertView, position);
		if (view != null) {
			view.setBackgroundResource(R.drawable.listview_item_bg_selector);
		}
		return view;
	}

	public void setItemClickListener(OnClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public int getViewTypeForMessage(Message msg) {
		return 18;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

}
