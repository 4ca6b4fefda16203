/*
 * Supplies a list with two fixed, non-clickable rows: a gray line at most one pixel high, then the
 * inflated blank home layout. Both views are built once in the constructor and returned as they
 * are from getView, which ignores convertView. A position outside 0..1 gets a fresh empty View.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

import java.util.ArrayList;
import java.util.List;

public class Home_BlankChatAdapter extends BaseAdapter
{

  private Context context = null;

  private List<View> items = null;

  public Home_BlankChatAdapter(Context c)
  {
    context = c;
    items = new ArrayList<View>();

    if (null != items)
    {
      TextView tv = new TextView(context);
      tv.setBackgroundColor(Color.GRAY);
      // A top padding of -1 and a maximum height of 1 keep this text view to a thin gray line.
      tv.setPadding(0, -1, 0, 0);
      tv.setMaxHeight(1);
      items.add(tv);

      LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_activity_blank_sms, null);
      ll.setEnabled(false);
      items.add(ll);
    }
  }

  @Override
  public boolean areAllItemsEnabled()
  {
    return false;
  }

  @Override
  public int getCount()
  {
    return (null == items ? 0 : items.size());
  }

  @Override
  public Object getItem(int position)
  {
    return (null == items ? position : (View) items.get(position));
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if ((null != items) && ((position >= 0) && (position < items.size())))
    {
      return items.get(position);
    }

    return new View(context);
  }

  @Override
  public boolean isEnabled(int position)
  {
    return false;
  }

}
