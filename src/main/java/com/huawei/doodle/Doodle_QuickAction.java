/*
 * Builds a popup with two horizontally scrolling rows of icon-and-title items and shows it
 * centered across the screen, above an anchor view or below it when there is no room above. The
 * constructor inflates the layout and caches the rows, arrows and scroll views. addFirstTrackItem
 * and addSecondTrackItem then append items and hide any empty row. showAtAnchor measures the
 * content, picks the position and an animation style, shows the inherited popupWindow and plays a
 * rail animation on the first row. Tapping an item reports its zero-based position in its row to
 * that row's listener and then dismisses the popup.
 */
package com.huawei.doodle;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

public class Doodle_QuickAction extends Doodle_PopupWindows{
    private ImageView  arrowUp;
    private ImageView  arrowDown;
	private LayoutInflater inflater;
	private ViewGroup  firstTracks;
	private ViewGroup  secondTracks;
    private HorizontalScrollView  firstScroll;
    private HorizontalScrollView  secondScroll;
	private Animation  railAnimation;
	
	// listener
	private OnItemClickListener  itemClickListener;
	private OnItemClickListener  secondItemClickListener;
	private boolean  animateOnShow;
	/**
	 * Values outside 1 to 4 leave the popup's current animation style unchanged.
	 */
	private int      popupPosition;
	/**
	 * Items added to each row so far; the next item's reported position and its insertion index
	 * are both derived from these.
	 */
	private int      firstCount;
	private int      secondCount;
	
	public Doodle_QuickAction(Context context) {
		super(context);
		
		inflater  = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		railAnimation = AnimationUtils.loadAnimation(context, 
				DoodleResources.AnimRes.doodle_rail);
		
		// Overshoot curve: x' = 1.1 - 1.55x, result = 1.2 - x'^2. At x = 0 this gives -0.01, it
		// peaks at 1.2 near x = 0.71, and at x = 1 it gives 0.9975, so the rail slides past its
		// end and settles back.
		railAnimation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float x) {
				x = (float)1.1 - (float)1.55 * x;
				return (float)1.2 - x * x;
			}
		});
		
		// Must run after inflater is set, because it assigns every view field that the add and
		// show methods use.
		inflateContent(DoodleResources.LayoutRes.doodle_quickaction);
		
		popupPosition = 4;
		animateOnShow = true;
		firstCount    = 0;
		secondCount   = 0;
		
	}
	
	/**
	 * Picks a left, center or right style, using the PopUp variant when onTop is true. It reads
	 * arrowUp's measured width, so it gives meaningful results only after contentView.measure has
	 * run in showAtAnchor.
	 */
	private void applyAnimationStyle(int screenWidth, int xPos, boolean onTop){
		int arrowPos = xPos - arrowUp.getMeasuredWidth()/2;
		
		// 1: left, 2: right, 3: center, 4: chosen from the arrow position
		switch (popupPosition) {
			case 1:
				popupWindow.setAnimationStyle(onTop ?
						DoodleResources.AnimStyle.Animations_PopUpMenu_Left : DoodleResources.AnimStyle.Animations_PopDownMenu_Left);
				break;
			case 2:
				popupWindow.setAnimationStyle(onTop ? 
						DoodleResources.AnimStyle.Animations_PopUpMenu_Right : DoodleResources.AnimStyle.Animations_PopDownMenu_Right);
				break;
			case 3:
				popupWindow.setAnimationStyle(onTop ? 
						DoodleResources.AnimStyle.Animations_PopUpMenu_Center : DoodleResources.AnimStyle.Animations_PopDownMenu_Center);
				break;
			case 4:	
				// With screenWidth 1080, arrowPos up to 270 gives left, 271 to 809 gives center,
				// and 810 or more gives right; integer division makes 1081 use the same cutoffs.
				if (arrowPos <= screenWidth/4){
				    popupWindow.setAnimationStyle(onTop ? 
						DoodleResources.AnimStyle.Animations_PopUpMenu_Left : DoodleResources.AnimStyle.Animations_PopDownMenu_Left);
				}
				else if (arrowPos > screenWidth/4 && arrowPos < screenWidth/4*3){
					popupWindow.setAnimationStyle(onTop ? 
							DoodleResources.AnimStyle.Animations_PopUpMenu_Center : DoodleResources.AnimStyle.Animations_PopDownMenu_Center);
				}
				else{
					popupWindow.setAnimationStyle(onTop ? 
							DoodleResources.AnimStyle.Animations_PopUpMenu_Right : DoodleResources.AnimStyle.Animations_PopDownMenu_Right);
				}
			// Case 4 has no break, but it only reaches this default, so nothing else runs.
			default:
				break;
		}
		
	}
	
	/**
	 * Replaces contentView and re-reads every cached child view from the new layout. Each id must
	 * exist there; otherwise findViewById returns null and later calls on that field throw.
	 */
	public void inflateContent(int layout){
		
		contentView = (ViewGroup) inflater.inflate(layout, null);	
		
		// init various view component 
        firstTracks = (ViewGroup) contentView.findViewById(DoodleResources.IdRes.first_tracks);
        secondTracks = (ViewGroup) contentView.findViewById(DoodleResources.IdRes.second_tracks);
		
        // arrows
		arrowDown   = (ImageView) contentView.findViewById(DoodleResources.IdRes.arrow_down);
	    arrowUp     = (ImageView) contentView.findViewById(DoodleResources.IdRes.arrow_up);
	     
	    // horizontal scrollview
	    firstScroll = (HorizontalScrollView) contentView.findViewById(DoodleResources.IdRes.first_scroll);
	    secondScroll = (HorizontalScrollView) contentView.findViewById(DoodleResources.IdRes.second_scroll);
		
	    // set content view
	    setContentView(contentView);
		
	}
	
	//Sets item click lisetner
	public void setItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
	}

	//Add the one item to first tracks
	public void addFirstTrackItem(ActionItem first, ActionItem second){
		
		if (first != null){
			// Taken before the increment, so the first item reports 0, the second reports 1, and
			// so on.
			final int position = firstCount;
			String title       = first.getTitle();
			Drawable icon      = first.getIcon();
			View container     = inflater.inflate(
					DoodleResources.LayoutRes.doodle_action_item, null);
			ImageView img      = (ImageView) container.findViewById(
					DoodleResources.IdRes.iv_icon);
			TextView text      = (TextView) container.findViewById(
					DoodleResources.IdRes.tv_title);
			
			if (icon != null){
				img.setImageDrawable(icon);
			}
			else {
				img.setVisibility(View.GONE);
			}
			
			if (title != null){
				text.setText(title);
			}
			else {
				text.setVisibility(View.GONE);
			}
			// set the click listener from the first track
			container.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (itemClickListener != null){
						itemClickListener.onItemClick(position);
					}
					// Dismisses after notifying, even when no listener is set.
					dismiss();
				}
			});
			container.setFocusable(true);
			container.setClickable(true);
			
			// Inserts at index count+1, keeping the child at index 0 first. The row must already
			// hold at least count+1 children, or addView throws IndexOutOfBoundsException.
			firstTracks.addView(container, firstCount+1);
			firstCount++;
		}
		
		// Runs even when first is null, so such a call only refreshes the visibility of both rows.
		if (firstCount == 0){
			firstScroll.setVisibility(View.GONE);
		}
		else {
			firstScroll.setVisibility(View.VISIBLE);
		}
		
		if (secondCount == 0){
			secondScroll.setVisibility(View.GONE);
		}
		else {
			secondScroll.setVisibility(View.VISIBLE);
		}
		
	}
	
	// show quick action window at given anchor
	public void showAtAnchor(View anchor){
		// The inherited show() is called before measuring and positioning.
		show();
		
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(
				location[0], 
				location[1], 
				location[0] + anchor.getWidth(), 
				location[1] + anchor.getHeight());
		
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int  contentWidth     = contentView.getMeasuredWidth();
		int  contentHeight    = contentView.getMeasuredHeight();
		int  screenWidth      = windowManager.getDefaultDisplay().
				getWidth();
		// Horizontal position ignores the anchor's x: screen 1080 with content 600 gives xPos 240.
		// By default the bottom edge meets the anchor top: top 500 with height 300 gives yPos 200.
		int  xPos      = (screenWidth - contentWidth) / 2;
		int  yPos      = anchorRect.top - contentHeight;
		
		boolean onTop = true;
		// If the content is taller than the space above the anchor, it drops below instead: height
		// 600 with top 500 gives yPos equal to the anchor bottom and onTop false.
		if (contentHeight > anchorRect.top){
			yPos = anchorRect.bottom;
			onTop = false;
		}
		
		// The anchor's horizontal center, not xPos, decides which left, center or right style is
		// used.
		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		// The same rail animation restarts on the first row every time the popup is shown while
		// animateOnShow is true.
		if (animateOnShow){
			firstTracks.startAnimation(railAnimation);
		}
	}
	

	//set second bar's item click listener
	public void setSecondItemClickListener(OnItemClickListener listener){
		secondItemClickListener = listener;
	}
	
	// set the item to the second tracks list
	public void addSecondTrackItem(ActionItem third, ActionItem fourth){
		if (fourth != null){
			// Same position rule as the first row, but counted separately.
			final int position = secondCount;
			String title       = fourth.getTitle();
			Drawable icon      = fourth.getIcon();
			View container     = inflater.inflate(
					DoodleResources.LayoutRes.doodle_action_item, null);
			ImageView img      = (ImageView) container.findViewById(
					DoodleResources.IdRes.iv_icon);
			TextView text      = (TextView) container.findViewById(
					DoodleResources.IdRes.tv_title);
			
			if (icon != null){
				img.setImageDrawable(icon);
			}
			else {
				img.setVisibility(View.GONE);
			}
			
			if (title != null){
				text.setText(title);
			}
			else {
				text.setVisibility(View.GONE);
			}
			// set the click listener from the second track
			container.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (secondItemClickListener != null){
						secondItemClickListener.onItemClick(position);
					}
					dismiss();
				}
			});
			container.setFocusable(true);
			container.setClickable(true);
			
			// Same index rule as the first row: the second row needs at least secondCount+1
			// children already present.
			secondTracks.addView(container, secondCount+1);
			secondCount++;
		}
		
		
		// Unlike addFirstTrackItem, only the second row's visibility is refreshed here.
		if (secondCount == 0){
			secondScroll.setVisibility(View.GONE);
		}
		else {
			secondScroll.setVisibility(View.VISIBLE);
		}
	}
	
	/********************************************************************
	 *  define a listener for action item clicked
	 ***********************************************************************/
	public static interface OnItemClickListener{
		/**
		 * pos is the zero-based order in which the item was added to its own row.
		 */
		public abstract void onItemClick(int pos);
	}
	

}
