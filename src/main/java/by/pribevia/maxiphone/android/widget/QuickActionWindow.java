/*
 * A popup that spans the display width, built from the quickaction layout, with rows added through
 * addItem. show first places the window at the origin, then measures its content and moves it
 * above the anchor rectangle when there is room, otherwise below. The matching arrow is pointed at
 * the anchor's horizontal centre. The item container plays an overshoot animation, while the
 * animation style chosen for the side handles the window.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import by.pribevia.maxiphone2.R;

public class QuickActionWindow extends PopupWindow{
	private final Activity activity;
	
	private Rect anchorRect;
	/**
	 * container for views.
	 */
	private ViewGroup contentLayout;
	
	private View contentView;	
	private View anchorView;
	
	private ImageView arrowUp;
	private ImageView arrowDown;
	
    private int offsetY;   
    private Animation showAnimation;
	
    private final WindowManager windowManager;

	public QuickActionWindow(final Activity activity, final View anchorView, Rect anchor) {
		super(activity);
		
		this.anchorView = anchorView;
		this.anchorRect = anchor;
		this.activity = activity;
		
		contentView = this.activity.getLayoutInflater().inflate(R.layout.quickaction, null);
		
		super.setContentView(contentView);
		
		this.initViews();
		
		// Outside touches dismiss the popup, which PopupWindow only does when a background
		// drawable is set, hence the transparent one below.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setTouchable(true);
		
		// transparent background
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
		
		this.setWidth(windowManager.getDefaultDisplay().getWidth());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		this.showAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.quickaction);
		this.showAnimation.setInterpolator(new Interpolator() {
			
			@Override
			public float getInterpolation(final float t) {
		        // Pushes past the target area, then snaps back into place.
		        // Equation for graphing: 1.2-((x*1.55)-1.1)^2
		        final float inner = (t * 1.55f) - 1.1f;

		        // At t = 0 this gives -0.01 and at t = 1 about 0.9975, peaking at 1.2 near t =
		        // 0.71.
		        return 1.2f - inner * inner;
			}
		});
	}
	
	private void showArrow(final int whichArrow, final int requestedX) {
		final View showArrow = (whichArrow == R.id.arrow_up) ? this.arrowUp : this.arrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? this.arrowDown : this.arrowUp;
		
		// The up arrow's width is used for both arrows.
		final int arrowWidth = this.activity.getResources().getDrawable(R.drawable.quickaction_arrow_up).getIntrinsicWidth();
		
		
		showArrow.setVisibility(View.VISIBLE);
		
		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		
		// Centres the arrow on requestedX: an anchor centre of 300 with a 40 px arrow gives a left
		// margin of 280.
		param.leftMargin = requestedX - arrowWidth / 2;
		
	    // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
	    hideArrow.setVisibility(View.INVISIBLE);
	}
	
	private void initViews() {		
		this.arrowUp = (ImageView) this.contentView.findViewById(R.id.arrow_up);
		this.arrowDown = (ImageView) this.contentView.findViewById(R.id.arrow_down);
		this.contentLayout = (ViewGroup) this.contentView.findViewById(R.id.quickaction);
	}
	
	public void show() {
		// Shown first so that isShowing is true and the content can be measured; update below then
		// moves the window to its final spot.
		super.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, 0, 0);
		
		
		// The horizontal center of the anchor, used as the arrow
		// position.
		final int anchorCenterX = this.anchorRect.centerX();
		
		if (this.isShowing()) {
            this.getContentView().measure(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            final int popupHeight = this.getContentView().getMeasuredHeight();
            final int yPos = this.anchorRect.top;
            
            // The popup goes above only if it fits between the screen top and the anchor: anchor
            // top 900 with a 400 px popup puts it at y 500, while anchor top 300 puts it at the
            // anchor's bottom.
            final boolean onTop = yPos > popupHeight;
            int dyTopDown;
            int xPos = -this.offsetY;
            if (onTop) {
                // put on top
                this.showArrow(R.id.arrow_down, anchorCenterX);
                dyTopDown = this.anchorRect.top - popupHeight;
                
                this.setAnimationStyle(R.style.QuickActionAboveAnimation);
            } else {
                this.showArrow(R.id.arrow_up, anchorCenterX);
                dyTopDown = this.anchorRect.bottom;
                
                this.setAnimationStyle(R.style.QuickActionBelowAnimation);
            }
            
            this.contentLayout.startAnimation(this.showAnimation);
            
            // Width and height of -1 keep the current size, so only the position changes.
            this.update(xPos, dyTopDown, -1, -1);
		}
	}

	public void addItem(final Drawable icon, final String title, final View.OnClickListener listener) {
		final QuickActionItem quickActionItem = (QuickActionItem) this.activity.getLayoutInflater().inflate(R.layout.quickaction_item, this.contentLayout, false);
		quickActionItem.setText(title);
		quickActionItem.setImageDrawable(icon);
		quickActionItem.setOnClickListener(listener);
		
		// New rows go in front of the container's last child, which therefore stays at the end,
		// and rows keep the order in which they were added.
		final int index = this.contentLayout.getChildCount() - 1;
		this.contentLayout.addView(quickActionItem, index);
	}
}
