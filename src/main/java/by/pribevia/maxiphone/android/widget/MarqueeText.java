/*
 * TextView that always reports itself as focused, so a marquee can scroll without real focus. It
 * passes focus changes on to TextView only when focus is gained.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * class of MarqueeText widget view
 */
public class MarqueeText extends TextView {
	
	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * return true,the effect of marquee text to play
	 */
	@Override 
	public boolean isFocused() {
		// TextView runs its marquee only while the view is focused or selected, so returning true
		// keeps it eligible to scroll.
		return true;
	}

	@Override 
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Loss of focus is not passed on, so the marquee is not stopped.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override 
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}
}
