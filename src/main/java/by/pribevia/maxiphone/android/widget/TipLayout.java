/*
 * A horizontal pager that lays its children side by side and moves through them with finger drags
 * and flings, animated by a Scroller. Touch input moves the scroll offset directly. On release,
 * scrollToPage picks a page from fling speed or from the nearest page and starts an animation that
 * computeScroll steps each frame. An OnViewChangeListener can veto drags toward the next page and
 * is told when a page is chosen. That includes a page index equal to the child count when the user
 * swipes past the last page.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class TipLayout extends ViewGroup {
  private Scroller scroller;
  private int currentPage;
  private float lastX;
  private VelocityTracker velocityTracker;
  private OnViewChangeListener viewChangeListener;
  private int defaultPage = 0;

  public TipLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.initScroller(context);
  }

  private void initScroller(Context context) {
    this.currentPage = this.defaultPage;
    this.scroller = new Scroller(context);
  }

  /**
   * True when a drag of dx px keeps the offset within the pages. At the left edge only dx of zero
   * or more is allowed; at or past the last page only dx of zero or less.
   */
  private boolean canScrollBy(int dx) {
    return (getScrollX() > 0 || dx >= 0)
        && (getScrollX() < (getChildCount() - 1) * getWidth() || dx <= 0);
  }

  /**
   * Rounds the offset to the nearest page: with width 1080, offset 600 gives (600 + 540) / 1080 =
   * 1, while offset 500 gives 0.
   */
  public void snapToNearestPage() {
    int width = getWidth();
    int scrollX = getScrollX();
    scrollToPage((scrollX + width / 2) / width);
  }

  public void scrollToPage(int page) {
    // A request for the page just past the last one, made when the view is already at or beyond
    // the last page, is reported to the listener without scrolling.
    if(getChildCount() == page && getScrollX() >= (getChildCount() - 1) * getWidth()){
      if (this.viewChangeListener != null) {
        this.viewChangeListener.onPageChanged(page);
      }
      return;
    }
    // Clamped into range. The listener is told only when the offset actually has to change.
    page = Math.max(0, Math.min(page, getChildCount() - 1));
    if (getScrollX() != getWidth() * page) {
      int width = getWidth();
      int scrollEnd = width * page;
      int scrollOffset = scrollEnd - getScrollX();

      // The animation lasts 2 ms per pixel, so a 1080 px page takes 2160 ms.
      scroller.startScroll(getScrollX(), 0, scrollOffset, 0,
          Math.abs(scrollOffset) * 2);
      currentPage = page;
      invalidate();
      if (this.viewChangeListener != null) {
        this.viewChangeListener.onPageChanged(currentPage);
      }
    }
  }

  @Override
  public void computeScroll() {
    // Advances the animation on each draw pass and requests another pass until the scroller
    // finishes.
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (changed) {
      int childLeft = 0;
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        View childView = getChildAt(i);
        if (childView.getVisibility() != GONE) {
          // Children are placed left to right at their measured widths; gone children take no
          // space.
          int childWidth = childView.getMeasuredWidth();
          childView.layout(childLeft, 0, childLeft + childWidth,
              childView.getMeasuredHeight());
          childLeft += childWidth;
        }
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = MeasureSpec.getSize(widthMeasureSpec);
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = getChildAt(i);
      // Each child is measured with this view's own specs, so each page is as wide as the pager.
      childView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    // Re-aligns the offset to the current page after a size change.
    scrollTo(width * currentPage, 0);
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    int action = motionEvent.getAction();
    float mX = motionEvent.getX();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
          velocityTracker.addMovement(motionEvent);
        }
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }
        lastX = mX;
        break;
      case MotionEvent.ACTION_UP:
        int velocityX = 0;
        if (velocityTracker != null) {
          velocityTracker.addMovement(motionEvent);
          velocityTracker.computeCurrentVelocity(1000);
          velocityX = (int) velocityTracker.getXVelocity();
        }

        // velocityX is in px per second: above 600 (rightward) goes back a page, below -600 goes
        // forward. Otherwise, on the last page it asks for the page past the end, which either
        // reports the end or snaps back.
        if (velocityX > 600 && currentPage > 0) {
          scrollToPage(currentPage - 1);
        } else if (velocityX < -600 && currentPage < getChildCount() - 1) {
          scrollToPage(currentPage + 1);
        } else if (currentPage == getChildCount() - 1) {
          scrollToPage(currentPage + 1);
        } else {
          snapToNearestPage();
        }

        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Positive when the finger moves left, which scrolls toward the next page. When the
        // listener blocks that move, lastX is not updated, so the next allowed move covers the
        // whole gap.
        int deltaX = (int) (lastX - mX);
        if (canScrollBy(deltaX)) {
        	if(this.viewChangeListener != null && deltaX > 0){// scrolling towards the next page
        		if(this.viewChangeListener.shouldBlockPageChange(currentPage + 1)){
        			break;
        		}
        	}
          if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
          }
          lastX = mX;
          scrollBy(deltaX, 0);
        }
        break;
    }
    // Always consumes the event, so the rest of the gesture keeps arriving here.
    return true;
  }

  public void setOnViewChangeListener(OnViewChangeListener onViewChangeListener) {
    this.viewChangeListener = onViewChangeListener;
  }

  public interface OnViewChangeListener {
	  boolean shouldBlockPageChange(int newPage);
	  void onPageChanged(int currentPage);
  }
}
