/*
 * Infers the soft keyboard's state from how far the layout's bottom edge moves. The largest bottom
 * seen is kept as the full height. On each changed layout a KeyboardStateListener is told -1 the
 * first time, -3 when the bottom rises more than 60 px, and -2 when it returns to the full height.
 * After each changed layout another requestLayout is posted, until stopRequestLayout removes the
 * pending one.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Custom layout for resize when keyboard shown
 *
 */
public class ResizableLayout extends LinearLayout
{
	private static final String logTag = ResizableLayout.class
	            .getSimpleName();
    private boolean initialized = false;
    /**
     * Largest bottom seen so far; it only ever grows.
     */
    private int maxBottom;
    private boolean keyboardShown = false;

    private Handler handler = new Handler();
    private Runnable requestLayoutTask = new Runnable() {
        public void run() {
        	requestLayout();
        }
    };

    private KeyboardStateListener keyboardListener;

    public ResizableLayout(Context context) {
        super(context);        
    }
    
    public ResizableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }
    
    public ResizableLayout(Context context, AttributeSet attrs, int def) {
        super(context, attrs);
    }
    
    /**
     * Stops requesting layout continuously
     */
    public void stopRequestLayout() {
        handler.removeCallbacks(requestLayoutTask);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
    		int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
            // Only layouts whose size or position changed are examined. With maxBottom 1200, a
            // bottom of 700 is 500 px short and reports shown, while 1180 is only 20 px short and
            // reports nothing.
            if(changed){
                // determine max bottom
                if (!initialized) {
                    // The listener must be set before the first changed layout to receive -1.
                    initialized = true;
                    maxBottom = bottom;
                    // initial state
                    if (keyboardListener != null)
                        keyboardListener.onKeyboardStateChanged(-1);
                }else{
                    if(maxBottom < bottom)
                        maxBottom = bottom;
                }
                if (initialized && maxBottom > bottom) {
                    // keyboard is shown
                    if (maxBottom - bottom > 60) {
                        keyboardShown = true;

                        if (keyboardListener != null)
                            keyboardListener.onKeyboardStateChanged(-3);
                    }
                }
                // Hidden is reported only after shown, once the bottom is back at exactly
                // maxBottom, so -2 never repeats without a -3 in between.
                if (initialized && keyboardShown && maxBottom == bottom) {
                    // keyboard is hidden
                    keyboardShown = false;
                    if (keyboardListener != null)
                        keyboardListener.onKeyboardStateChanged(-2);
                }
                // Posted rather than called directly, so the new layout pass runs after this one
                // ends; any exception in this method is swallowed.
                handler.post(requestLayoutTask);
            }
        } catch (Exception ex) {
        	
        }
    }
    
    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        keyboardListener = listener;
    }
    
	/**
     * Indicates hidden or not keyboard: -1 initial, -2 hidden, -3 shown
     */
    public interface KeyboardStateListener {
        public void onKeyboardStateChanged(int state);
    }

}
