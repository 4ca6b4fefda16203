/*
 * Passes every size change to one optional listener after the superclass has handled it. Setting a
 * new listener replaces the old one, and null stops the callbacks.
 */
package by.pribevia.maxiphone.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoginRelativeLayout extends RelativeLayout {
    public LoginRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ResizeListener resizeListener;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(resizeListener!=null){
            resizeListener.onResize(w,h,oldw,oldh);
        }
    }

    public void setOnResizeListener(ResizeListener listener){
        this.resizeListener = listener;
    }

    public interface ResizeListener{
        public void onResize(int w, int h, int oldw, int oldh) ;
    }
}
