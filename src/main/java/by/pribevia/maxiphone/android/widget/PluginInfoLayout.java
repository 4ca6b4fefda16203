/*
 * Inflates plugins_info into itself and fills its title, icon, brief description and entry name
 * from the PluginInfoLayout XML attributes. Each value is set only when its attribute is present,
 * so a missing one keeps whatever the layout defines.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

public class PluginInfoLayout extends LinearLayout {
	
	public PluginInfoLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.plugins_info, this, true);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				by.pribevia.resources.R.styleable.PluginInfoLayout);

		// attribute indexes: 0 description, 1 entry name, 2 icon, 3 title
		final String title = a
				.getString(3);
		if (title != null) {
			final TextView pluginsTitle = (TextView) findViewById(R.id.plugins_info_title);

			pluginsTitle.setText(title);
		}

		final Drawable icon = a
				.getDrawable(2);
		if (icon != null) {
			final ImageView pluginsIcon = (ImageView) findViewById(R.id.img_plugins_icon);
			pluginsIcon.setImageDrawable(icon);
		}

		final String description = a
				.getString(0);
		if (description != null) {
			final TextView pluginsDescription = (TextView) findViewById(R.id.plugins_item_desc_brief);
			pluginsDescription.setText(description);
		}

		final String entryName = a
				.getString(1);
		if (entryName != null) {
			final TextView pluginsEntryName = (TextView) findViewById(R.id.plugins_info_entry_name);
			pluginsEntryName.setText(entryName);
		}

		// All reads must finish before recycle, because the TypedArray goes back to the system for
		// reuse.
		a.recycle();
	}
}
