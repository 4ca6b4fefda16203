package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.huawei.rcs.log.LogApi;

/**
 * ListView that logs and swallows exceptions thrown while drawing its
 * children or handling touch events.
 */
public class ChatListView extends ListView {

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} 
		// Catch any exception thrown while drawing
		catch (Exception e) {
			// Only the message is logged; the frame is drawn partially or not at all.
			LogApi.e("ChatListView dispatchDraw error", e.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts true so that a swallowed exception still reports the event as consumed.
		boolean result = true;
		try {
			result = super.onTouchEvent(ev);
		} catch (NullPointerException e) {
			LogApi.e("ChatListView onTouchEvent null pointer error", e.getMessage());
		} catch (Exception e) {
			LogApi.e("ChatListView onTouchEvent error", e.getMessage());
		}
		
		return result;
	}
}
