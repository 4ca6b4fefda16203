/*
 * A RelativeLayout that passes every touch event to an attached TipLayout, so drags anywhere on it
 * move the TipLayout's pages.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TipRelativeLayout extends RelativeLayout
{
  
  private TipLayout tipLayout = null;
  
  public TipRelativeLayout(Context context)
  {
    super(context);
  }

  public TipRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TipRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public TipLayout getmTipLayout()
  {
    return tipLayout;
  }

  public void setmTipLayout(TipLayout mTipLayout)
  {
    this.tipLayout = mTipLayout;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev)
  {
    if (tipLayout != null)
    {
      tipLayout.onTouchEvent(ev);
      
    }
    // Consumes each event even when no TipLayout is attached, so the whole gesture keeps arriving
    // at this view.
    return true;
  }

}
