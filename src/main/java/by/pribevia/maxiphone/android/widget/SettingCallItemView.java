/*
 * A settings row that inflates a text label and a check icon into itself. Callers can set the
 * label, its color and the row background, plus a checked state shown by swapping the icon's
 * background.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

public class SettingCallItemView extends LinearLayout {

	private TextView titleView;
	private ImageView checkIcon;
	private boolean checked;

	public SettingCallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The context must be an Activity, since its inflater is used; inflating with this as the
		// root attaches the row's children directly here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.setting_item_view, this);
		titleView = (TextView) linearLayout.findViewById(R.id.setting_item_text);
		checkIcon = (ImageView) linearLayout.findViewById(R.id.setting_item_img);
	}

	public void setBackground(int bgResourceID) {
		this.setBackgroundResource(bgResourceID);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (this.checked) {
			checkIcon.setBackgroundResource(R.drawable.checkbox_on);
		} else {
			checkIcon.setBackgroundResource(R.drawable.checkbox_off);
		}
	}

	public void setText(int textResourceID) {
		titleView.setText(textResourceID);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}

}
