/*
 * A RelativeLayout that passes each size change, after the base class handles it, to an optional
 * OnResizeListener with the new and old width and height.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
      private OnResizeListener resizeListener;

      public ResizeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
      }

      @Override
      protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (this.resizeListener != null) {
                  this.resizeListener.onResize(w, h, oldw, oldh);
            }
      }

      /**
       * Only one listener is kept: a later call replaces it, and null turns reporting off.
       */
      public void setOnResizeListener(final OnResizeListener l) {
            this.resizeListener = l;
      }

      public interface OnResizeListener
      {
            void onResize(int w, int h, int oldw, int oldh);
      }

}
