/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at a position
 * to the pager and returns that same view as the page key, which is why isViewFromObject compares
 * by identity. destroyItem removes the view again. The caller's list is kept by reference, and no
 * page state is saved or restored.
 */
package by.pribevia.maxiphone.android.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

  private List<View> pages;

  public GuidePageAdapter(Context context, List<View> pages) {
    this.pages = pages;
  }

  @Override
  public void destroyItem(View v, int position, Object arg2) {
    ((ViewPager) v).removeView(pages.get(position));
  }

  @Override
  public void finishUpdate(View arg0) {

  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public int getItemPosition(Object object) {

    return super.getItemPosition(object) % pages.size();
  }

  @Override
  public Object instantiateItem(View v, int position) {
    // 这个方法用来实例化页卡
    ((ViewPager) v).addView(pages.get(position));
    return pages.get(position);
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public void restoreState(Parcelable arg0, ClassLoader arg1) {

  }

  @Override
  public Parcelable saveState() {
    return null;
  }

  @Override
  public void startUpdate(View arg0) {

  }
}
