/*
 * A ListView that adds pull-to-refresh at the top and pull-to-load-more at the bottom, using an
 * inflated header and footer that negative padding keeps hidden. onScroll records whether the
 * first or last data row is showing. onTouchEvent then sends down, move and up events to handlers
 * that move one shared state through NORMAL, PULLING, READY and REFRESHING, and updateHeader or
 * updateFooter resizes the matching view. Releasing in READY switches to REFRESHING and calls the
 * refresh or load-more listener. The host must then call onRefreshComplete or onLoadMoreComplete
 * to return to NORMAL.
 */
package com.huawei.rcs.social.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.rcs.social.AppResources;

public class ActivityListView extends ListView implements AbsListView.OnScrollListener{

	private LinearLayout headerView;
	
	private LinearLayout footerView;
	
	private TextView headTipsText;
	private TextView headUpdatedText;
	private ImageView arrowImage;
	private ProgressBar headProgressBar;

	private TextView bottomTipsText;
	private ProgressBar bottomProgressBar;
	private LayoutInflater inflater;
	
	/**
	 * Measured heights of the header and footer. Each is used as the negative padding that hides
	 * its view and as the damped pull distance past which a pull becomes READY.
	 */
	private int headerHeight;
	private int footerHeight;
	
	private RotateAnimation rotateUpAnimation;

	private RotateAnimation rotateDownAnimation;
	
	/**
	 * Y coordinate where the current pull began; every pull distance is measured from here.
	 */
	private int startY;
	
	/**
	 * Set once startY is recorded for a gesture and cleared on ACTION_UP, so later move events of
	 * the same gesture keep the same origin.
	 */
	private boolean touchStarted;

	/**
	 * One value shared by the header and the footer, holding NORMAL, PULLING, READY or REFRESHING.
	 */
	private int state;
	
	/**
	 * Computed in onScroll and forced to false while state is REFRESHING, so no new pull can start
	 * during a refresh or load.
	 */
	private boolean atTop;
	
	private boolean atBottom;
	
	/**
	 * True while the arrow is rotated to its released position. It makes sure each rotation
	 * animation starts only when the state actually changes between PULLING and READY.
	 */
	private boolean flipped;
	
	private final static int NORMAL = 0;

	private final static int PULLING = 1;

	private final static int READY = 2;

	private final static int REFRESHING = 3;
	
	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private ScrollIdleListener scrollIdleListener;

	/**
	 * Data-row indexes and count with the header and footer views left out. itemCount is clamped
	 * so it is never negative.
	 */
	private int firstVisibleItem = 0;

	private int lastVisibleItem = 0;

	private int itemCount = 0;

	public ActivityListView(Context context) {
		super(context);
		initViews(context);
	}
	
	public ActivityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * Called from both constructors, so every instance gets the header, footer, arrow animations
	 * and its own scroll listener.
	 */
	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(AppResources.Layout.pull_loading_header, null);
		footerView = (LinearLayout) inflater.inflate(AppResources.Layout.pull_loading_bottom, null);

		headProgressBar = (ProgressBar) headerView.findViewById(AppResources.Id.head_progressBar);
		bottomProgressBar = (ProgressBar) footerView.findViewById(AppResources.Id.bottom_progressBar);

		headTipsText = (TextView) headerView.findViewById(AppResources.Id.head_tipsTextView);
		headUpdatedText = (TextView) headerView.findViewById(AppResources.Id.head_lastUpdatedTextView);

		bottomTipsText = (TextView) footerView.findViewById(AppResources.Id.bottom_tipsTextView);

		arrowImage = (ImageView) headerView.findViewById(AppResources.Id.head_arrowImageView);

		
		// The views are not laid out yet, so measuring them here is what yields usable heights for
		// the hiding padding and the READY thresholds.
		measureView(headerView);
		measureView(footerView);

		headerHeight = headerView.getMeasuredHeight();
		footerHeight = footerView.getMeasuredHeight();

		// Negative top padding equal to the full height pushes the header content out of view; for
		// example, a height of 80 gives a top padding of -80.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		
		footerView.setPadding(0, 0, 0, -1 * footerHeight);
		footerView.invalidate();

		// Passing false for isSelectable keeps taps on the header and footer from counting as item
		// clicks.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);

		// The arrow turns half a circle about its centre in 250 ms. fillAfter keeps the end angle
		// until the reverse animation runs.
		rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		reset();
	}
	
	/**
	 * Runs only when the list is at an edge. If the gesture reached the edge after its down event,
	 * onTouchMove records the origin on the first move instead.
	 */
	private void onTouchDown(MotionEvent event) {
		if (!touchStarted && (atTop || atBottom)) {
			startY = (int) event.getY();
			touchStarted = true;
		}
	}
	
	 /**
	  * Measures a view that is not attached to any parent. Width comes from its layout params with
	  * no available space. Height is exact only for a positive fixed height; otherwise it is
	  * UNSPECIFIED, so the view reports its natural height. Views with no params are treated as
	  * MATCH_PARENT by WRAP_CONTENT.
	  */
	 private void measureView(View child) {
		 ViewGroup.LayoutParams p = child.getLayoutParams();
		 if (p == null) {
			 p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 }
		 int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		 int lpHeight = p.height;
		 int childHeightSpec;
		 if (lpHeight > 0) {
			 childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		 } else {
			 childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		 }
		 child.measure(childWidthSpec, childHeightSpec);
	 }
	
	private void onTouchMove(MotionEvent event) {
		int y = (int) event.getY();

		if (!touchStarted) {
			startY = y;
			touchStarted = true;
		}

		if (touchStarted && (atTop || atBottom)) {
			int delta;
			if (atTop) {
				// Top pulls are damped by 3. A finger 300 px below startY gives a delta of 100;
				// with a headerHeight of 80, PULLING becomes READY.
				delta = (y - startY) / 3;
				
				switch (state) {
				case NORMAL:
					if (delta > 0) {
						state = PULLING;
						updateHeader(event);
					}
					break;
				case PULLING:
					// Keeping row 0 selected stops the list from scrolling away while the header
					// grows.
					scrollToTop();
					if (delta < 0) {
						state = NORMAL;
						updateHeader(event);
					} else if (delta > headerHeight) {
						state = READY;
						updateHeader(event);
					} else {
						updateHeader(event);
					}
					break;
				case READY:
					scrollToTop();
					if (delta < 0) {
						state = NORMAL;
						updateHeader(event);
					} else if ((delta > 0) && (delta < headerHeight)) {
						state = PULLING;
						updateHeader(event);
					} else {
						updateHeader(event);
					}
					break;
				default:
					break;
				}
			} else if (atBottom) {

				// Bottom pulls count upward motion as positive and are damped by 2. Moving 120 px
				// up gives a delta of 60, which passes a footerHeight of 50 and becomes READY.
				delta = (startY - y) / 2;

				switch (state) {
				case NORMAL:
					if (delta > 0) {
						state = PULLING;
						updateFooter(event);
				}
					break;
				case PULLING:
					scrollToLastItem();
					if (delta < 0) {
						state = NORMAL;
						updateFooter(event);
					} else if (delta > footerHeight) {
						state = READY;
						updateFooter(event);
					} else {
						updateFooter(event);
					}
					break;
				case READY:
					scrollToLastItem();
					if (delta < 0) {
						state = NORMAL;
						updateFooter(event);
					} else if ((delta > 0) && (delta < footerHeight)) {
						state = PULLING;
						updateFooter(event);
					} else {
						updateFooter(event);
					}
					
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * A release while PULLING returns to NORMAL, which makes updateHeader or updateFooter hide the
	 * view. A release while READY pins the view open as REFRESHING and notifies the matching
	 * listener; the header wins when both edges hold.
	 */
	private void onTouchUp(MotionEvent event) {
		touchStarted = false;
		
		if (atTop) {
			
		}
		
		switch (state) {
		case PULLING:
			state = NORMAL;
			if(atTop){
				updateHeader(event);
            }else if(atBottom){
				updateFooter(event);
            }
			break;
		case READY:
			state = REFRESHING;
			if(atTop){
				updateHeader(event);
				notifyRefresh();
            }else if(atBottom){
				updateFooter(event);
				notifyLoadMore();
            }
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * With a null event or a NORMAL state, this restores the hidden header and the unflipped
	 * arrow. Otherwise the top padding is delta minus headerHeight, so the header shows as much as
	 * the damped pull: a height of 80 and a delta of 30 give -50, leaving 30 px visible.
	 */
	private void updateHeader(MotionEvent ev) {
		if (ev != null && state != NORMAL) {
			int y;
			
			int delta;
			
			switch (state) {
			case PULLING:
				y = (int) ev.getY();
				
				delta = (y - startY) / 3;
				
				headProgressBar.setVisibility(View.GONE);
				headTipsText.setVisibility(View.VISIBLE);
				headTipsText.setText(getResources().getString(AppResources.String.socialNetwork_refresh));
				headUpdatedText.setVisibility(View.VISIBLE);
				
				arrowImage.setVisibility(View.VISIBLE);

				if (flipped) {
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateDownAnimation);
					flipped = false;
				}

				// The padding follows the finger on every move, not only when the state changes.
				headerView.setPadding(0, delta - headerHeight, 0, 0);
				
				break;
			case READY:
				y = (int) ev.getY();
				
				delta = (y - startY) / 3;
				
				headProgressBar.setVisibility(View.GONE);
				headTipsText.setVisibility(View.VISIBLE);
				headTipsText.setText(getResources().getString(AppResources.String.socialNetwork_release_refresh));
				headUpdatedText.setVisibility(View.VISIBLE);
				
				arrowImage.setVisibility(View.VISIBLE);

				if (!flipped) {
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUpAnimation);
					flipped = true;
				}
				
				headerView.setPadding(0, delta - headerHeight, 0, 0);
				
				break;
			case REFRESHING:
				// Zero padding shows the whole header while refreshing.
				headerView.setPadding(0, 0, 0, 0);
				headProgressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				headTipsText.setText(getResources().getString(AppResources.String.socialNetwork_refreshing));
				headUpdatedText.setVisibility(View.VISIBLE);

				break;
			default:
				break;
			}
		} else {
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(AppResources.Drawable2.social_arrow);
			headTipsText.setText(getResources().getString(AppResources.String.socialNetwork_refresh));
			headUpdatedText.setVisibility(View.VISIBLE);
			flipped = false;
		}
	}
	
	/**
	 * Mirrors updateHeader for the footer, using bottom padding of delta minus footerHeight. A
	 * null event or a NORMAL state restores the hidden footer and the load-more text.
	 */
	private void updateFooter(MotionEvent ev) {
		if (ev != null && state != NORMAL) {
			int y;
			int delta;
			
			switch (state) {
			case PULLING:
			case READY:
				y = (int) ev.getY();
				
				delta = (startY - y) / 2;

				footerView.setPadding(0, 0, 0, delta - footerHeight);	
				break;
			case REFRESHING:
				bottomProgressBar.setVisibility(View.VISIBLE);
				
				bottomTipsText.setText(getResources().getString(AppResources.String.socialNetwork_Loading));

				footerView.setPadding(0, 0, 0, 0);
				break;
			default:
				break;
			}

		} else {
			bottomProgressBar.setVisibility(View.GONE);

			footerView.setPadding(0, 0, 0, -1 * footerHeight);
			
			bottomTipsText.setText(getResources().getString(AppResources.String.socialNetwork_LoadMore));
		}
	}
	
	/**
	 * itemCount is only set in onScroll, so before the first scroll callback this does nothing.
	 */
	private void scrollToTop() {
		if (itemCount > 0) {
			setSelection(0);
		}
	}

	private void scrollToLastItem() {
		if (itemCount > 0) {
			// Adapter positions include the header, so with this class's single header, position
			// itemCount is the last data row.
			setSelection(itemCount);
		}
	}
	/**
	 * Both edge flags stay false until the next onScroll recomputes them.
	 */
	public void reset() {
		state = NORMAL;
		atTop = false;
		atBottom = false;
		
		scrollToTop();

		headerView.setPadding(0, -1 * headerHeight, 0, 0);

		updateFooter(null);
	}
	
	/**
	 * Shows the refreshing header without a gesture and without calling the refresh listener.
	 */
	public void setRefreshing() {
		state = REFRESHING;
		headerView.setPadding(0, 0, 0, 0);
		headProgressBar.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		headTipsText.setText(getResources().getString(AppResources.String.socialNetwork_refreshing));
		headUpdatedText.setVisibility(View.VISIBLE);

		scrollToTop();
	}
	
	/**
	 * The listener is only called during REFRESHING, so a call in any other state has no effect.
	 */
	public void notifyRefresh() {
		if (refreshListener != null && state == REFRESHING) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * The host must call this when a refresh ends. Until then, state stays REFRESHING and onScroll
	 * keeps atTop false, so no new pull can start.
	 */
	public void onRefreshComplete() {
		state = NORMAL;
		
		updateHeader(null);
		
		scrollToTop();
	}
	
	public void notifyLoadMore() {
		if (loadMoreListener != null && state == REFRESHING) {
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * The load-more counterpart of onRefreshComplete; it must be called before another bottom pull
	 * can start.
	 */
	public void onLoadMoreComplete() {
		state = NORMAL;

		updateFooter(null);
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with a header, 10 data rows and a footer (total 12) at the top,
		// firstVisiableItem 0 and 6 visible rows become 5 data rows. That gives firstVisibleItem
		// 0, itemCount 10, lastVisibleItem 4 and atTop true.
		if (firstVisiableItem == 0) {
			visibleItemCount -= getHeaderViewsCount();
		}
		firstVisibleItem = firstVisiableItem - getHeaderViewsCount();
		firstVisibleItem = firstVisibleItem >= 0 ? firstVisibleItem : 0;
		itemCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		itemCount = itemCount >= 0 ? itemCount : 0;
	
		// When the footer is visible, the last visible index equals itemCount, so the footer is
		// taken out of the count. Rows at positions 7 to 11 give data rows 6 to 9, lastVisibleItem
		// 9 and atBottom true.
		if (firstVisibleItem+visibleItemCount-1 == itemCount) {
			visibleItemCount -= getFooterViewsCount();
		}
		
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// Clamped to the last data index, which is -1 when there are no data rows.
		lastVisibleItem = lastVisibleItem >= itemCount ? itemCount - 1 : lastVisibleItem;
		
		atTop = firstVisibleItem <= 0 && state != REFRESHING;
		atBottom = lastVisibleItem == itemCount - 1 && state != REFRESHING;

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// When scrolling stops, the visible data range is reported. Any other scroll state clears
		// SocialActivityList.hasNewData.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			
			if(scrollIdleListener != null) {
				scrollIdleListener.onScrollIdle(firstVisibleItem, lastVisibleItem);
			}
			break;
		default:
			SocialActivityList.hasNewData = false;

			break;
		}
	}
	
	/**
	 * Every touch hides SocialActivityList.filterLayout. Pull handling runs only at an edge, and
	 * the event always reaches the ListView afterwards, so normal scrolling goes on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SocialActivityList.filterLayout.setVisibility(View.GONE);

		if (atTop || atBottom) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					onTouchMove(event);
					break;
				case MotionEvent.ACTION_UP:
					onTouchUp(event);
					break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Away from the edges, a release still clears touchStarted, so the next gesture
			// records a fresh origin.
			touchStarted = false;
		}


		return super.onTouchEvent(event);
	}
	
	/**
	 * Callbacks fired on a release in READY at the top, a release in READY at the bottom, and when
	 * scrolling stops.
	 */
	public interface RefreshListener {
		public void onRefresh();
	}
	
	public interface LoadMoreListener {
		public void onLoadMore();
	}
	
	public interface ScrollIdleListener {
		public void onScrollIdle(int firstVisibleItem, int lastVisibleItem);
	}
	
	public void setonRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;	
	}
	
	public void setOnScrollIdleListener(ScrollIdleListener scrollIdleListener) {
		this.scrollIdleListener = scrollIdleListener;	
	}
}
