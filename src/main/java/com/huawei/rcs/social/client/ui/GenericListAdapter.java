/*
 * Binds a list of key-to-value maps to rows built from one layout. fromKeys[i] names the map value
 * shown in the view whose id is toViewIds[i]. An ImageView takes either an Integer resource id or
 * a Bitmap and is hidden when the value is null. A TextView gets the value's toString.
 */
package com.huawei.rcs.social.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class GenericListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private List<Map<String, Object>> items = null;
	
	private int layoutRes;
	
	private String[] fromKeys;
	
	private int[] toViewIds;
	
	/**
	 * from and to are read in pairs by index, so to needs at least as many entries as from.
	 */
	public GenericListAdapter(Context context, List<Map<String, Object>> items, int layout, String[] from, int[] to) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutRes = layout;
		this.fromKeys = from;
		this.toViewIds = to;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in. A recycled view is
		// rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
		}

		// Bind on every call so recycled views show the current position's data
		Map<String, Object> item = items.get(position);
		
		for (int i = 0;i < fromKeys.length;i ++) {
			View view = convertView.findViewById(toViewIds[i]);
			
			if (view instanceof ImageView) {
				Object obj = item.get(fromKeys[i]);
				
				if(obj != null){
					view.setVisibility(View.VISIBLE);
					// Any value that is not an Integer is cast to Bitmap.
					if(obj instanceof Integer){
						((ImageView)view).setImageResource((Integer)obj);
					}else{
						((ImageView) view).setImageBitmap((Bitmap) obj);
					}
				}else{
					view.setVisibility(View.GONE);
				}
			} else if (view instanceof TextView) {
				((TextView)view).setText(item.get(fromKeys[i]).toString());
			}
		}

		return convertView;
	}
}
