/*
 * Lists plugins, one row each with a title, description and icon. The name and description are
 * string resource ids that getString resolves through the Context, and the icon is a drawable id.
 * getItem returns the PluginInfo itself, and currentPlugin is overwritten on every getView, so it
 * holds the last row bound, not a selection.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

import java.util.List;

public class Setting_PluginAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;

	List<com.huawei.rcs.plugin.PluginInfo> plugins;
	com.huawei.rcs.plugin.PluginInfo currentPlugin;

	public Setting_PluginAdapter(Context context, List<com.huawei.rcs.plugin.PluginInfo> plugins) {
		super();
		this.context = context;
		this.plugins = plugins;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return plugins.size();
	}

	@Override
	public Object getItem(int position) {
		return plugins.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginViewHolder holder = null;
		// The holder is built only when a row is inflated and kept in its tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_item, parent, false);
			holder = new PluginViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.plugs_item_title);
			holder.descView = (TextView) convertView
					.findViewById(R.id.plugins_item_desc);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.img_plugins_icon);
			convertView.setTag(holder);
		} else {
			holder = (PluginViewHolder) convertView.getTag();
		}

		currentPlugin = plugins.get(position);

		holder.titleView.setText(context.getString(plugins.get(position)
				.getName()));
		holder.iconView.setImageResource(plugins.get(position).getIcon());
		holder.descView.setText(context.getString(plugins.get(position)
				.getDesc()));

		return convertView;
	}

	static class PluginViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public TextView descView;

	}

}
