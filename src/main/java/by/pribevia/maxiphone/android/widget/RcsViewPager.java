/*
 * A ViewPager whose touch handling catches any exception thrown by the base class, logs it, and
 * reports the event as handled.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.rcs.log.LogApi;

public class RcsViewPager extends ViewPager {

	private static final String logTag = RcsViewPager.class.getSimpleName();

	public RcsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * If the superclass throws, flag keeps its initial true, so the event still counts as
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		try {
			flag = super.onTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			LogApi.d(logTag, "RcsViewPager onTouchEvent ArrayIndexOutOfBoundsException");
		} catch (Exception e) {
			LogApi.d(logTag, "RcsViewPager onTouchEvent Exception ");
		}
		return flag;
	}
}
