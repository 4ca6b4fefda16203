/*
 * Base wrapper around PopupWindow. A subclass sets a content view, may set background, and calls
 * show() to configure the window, with preShow as a hook that runs first. The touch interceptor
 * installed in the constructor dismisses the popup when a touch lands outside it.
 */
package com.huawei.doodle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class Doodle_PopupWindows
{

    protected Context context;
    protected View contentView;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;

    public Doodle_PopupWindows(Context context)
    {
        background = null;
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new android.view.View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionevent)
            {
                // dismiss on a touch outside the window
                if (motionevent.getAction() != 4)
                    return false;
                popupWindow.dismiss();
                return true;
            }
        });
        // "window" is Context.WINDOW_SERVICE.
        windowManager = (WindowManager)context.getSystemService("window");
    }

    protected void preShow()
    {
    }

    public void setContentView(View view)
    {
        contentView = view;
        popupWindow.setContentView(contentView);
    }

    /**
     * Throws if no content view was set. Without a background, an empty BitmapDrawable is used,
     * since a PopupWindow needs some background for outside touches to reach it. The window is
     * then set to full width and content height, and made touchable, focusable and
     * outside-touchable.
     */
    protected void show()
    {
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        preShow();
        if (background == null)
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else
            popupWindow.setBackgroundDrawable(background);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    /**
     * Set to null in the constructor; subclasses can assign it before show() to replace the empty
     * default drawable.
     */
    protected Drawable background;

}
