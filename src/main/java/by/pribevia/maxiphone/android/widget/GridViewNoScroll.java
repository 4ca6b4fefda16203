package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, unless limited to its given height, measures to its full
 * content height so that it does not scroll by itself
 */
public class GridViewNoScroll extends GridView {
	private int  heightMeasureSpec = 0;
	private boolean moreThan4Rows;

    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// With moreThan4Rows the parent's height limit is kept, so the grid scrolls within it.
    	if (moreThan4Rows) {
        	this.heightMeasureSpec = heightMeasureSpec;
		} else {
			// A huge AT_MOST size makes the grid measure every row; shifted by 2 because the top
			// bits of a spec hold the mode.
			this.heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}

    	super.onMeasure(widthMeasureSpec, this.heightMeasureSpec);
    }
    
	public void setMoreThan4Rows(boolean moreThan4Rows) {
		this.moreThan4Rows = moreThan4Rows;
	}
}
