/*
 * A quick action row whose icon and label are looked up by id on each call, so the setters only
 * work once the quickaction_item layout has supplied those children, as QuickActionWindow.addItem
 * does.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

public class QuickActionItem extends LinearLayout{
	public QuickActionItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setImageDrawable(final Drawable drawable) {
		((ImageView)findViewById(R.id.quickaction_icon)).setImageDrawable(drawable);
	}
	
	public void setText(final String text) {
		((TextView)findViewById(R.id.quickaction_text)).setText(text);
	}
}
