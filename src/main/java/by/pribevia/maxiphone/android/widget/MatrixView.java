/*
 * Shows an image that can be panned with one finger and pinch-zoomed with two, by editing a Matrix
 * that is applied through setImageMatrix. getBmpWidthAndHeight must run once the drawable is set:
 * it records the display and bitmap sizes and calls fitToScreen, which sets the starting scale and
 * the zoom limits. On each touch event, a candidate matrix is built in tempMatrix from the
 * gesture-start snapshot in savedMatrix and copied into imageMatrix. fixScale then clamps and
 * recentres it before it is applied. When a ViewPager is set, the view tells it to stop or resume
 * intercepting, so panning a large image does not change page, and a tap toggles the host
 * activity's display.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import by.pribevia.maxiphone.android.activity.ACT_Chat_FileDownloadView;
import by.pribevia.maxiphone.android.activity.ACT_Chat_ShowImage;

import com.huawei.rcs.log.LogApi;

public class MatrixView extends ImageView {	
	/**
	 * imageMatrix is the live transform, savedMatrix is its snapshot at the start of a drag or
	 * pinch, and tempMatrix is scratch space for building each candidate.
	 */
	private Matrix imageMatrix = new Matrix();
	private Matrix tempMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	boolean isOutOfBounds =  false;

	private float minScale = 1f;
	private float maxScale = 4f;
	
	private int modeNone = 0;
	private int modeDrag = 1;
	private int modeZoom = 2;
	private int mode = modeNone;
	
	private PointF startPoint = new PointF();
	private boolean isTap = false;
	private PointF midPoint = new PointF();
	private float oldDist = 1f;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	float bmpWidth;
	float bmpHeight;
	
	private float scaleThreshold = 2f;	
	private Context context;
	private ViewPager viewPager;
	
	public MatrixView(Context context) {
		super(context);
		this.context = context;
	}

	public MatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Maps the origin and the point (a, 0) through the matrix's affine terms and returns their
	 * distance, which is how long a horizontal length a appears on screen; with a uniform scale of
	 * 2, a = 100 gives 200.
	 */
	private float getMappedLength(Matrix matrix, float a) {
		float[] srcPoints = new float[] {0f, 0f, 0f, 0f},
				resPoints = new float[9];
		matrix.getValues(resPoints);

		float x1 = resPoints[0] * srcPoints[0] + resPoints[1] * srcPoints[1] + resPoints[2];
		float y1 = resPoints[3] * srcPoints[0] + resPoints[4] * srcPoints[1] + resPoints[5];
		float x2 = resPoints[0] * a + resPoints[1] * srcPoints[1] + resPoints[2];
		float y2 = resPoints[3] * a + resPoints[4] * srcPoints[1] + resPoints[5];

		float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

		return distance;
	}
	
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Writes the displayed width and height into reSize[0] and reSize[1] by mapping the origin,
	 * (bmpWidth, 0) and (0, bmpHeight) and measuring both edges.
	 */
	private void getScaledSize(Matrix matrix, float[] reSize) {
		float[] mapPoints = new float[] {0f, 0f, 0f, 0f},
				resPoints = new float[9];
		matrix.getValues(resPoints);

		float x1 = resPoints[0] * mapPoints[0] + resPoints[1] * mapPoints[1] + resPoints[2];
		float y1 = resPoints[3] * mapPoints[0] + resPoints[4] * mapPoints[1] + resPoints[5];
		float x2 = resPoints[0] * bmpWidth + resPoints[1] * mapPoints[1] + resPoints[2];
		float y2 = resPoints[3] * bmpWidth + resPoints[4] * mapPoints[1] + resPoints[5];
		float x3 = resPoints[0] * mapPoints[0] + resPoints[1] * bmpHeight + resPoints[2];
		float y3 = resPoints[3] * mapPoints[0] + resPoints[4] * bmpHeight + resPoints[5];
		
		reSize[0] = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		reSize[1] = (float) Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y3) * (y1 - y3));
	}
	
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Maps the left, right and bottom edges through tempMatrix and shifts the image so that one
	 * larger than the screen leaves no gap at a side; with screenWidth 1080 and the image spanning
	 * x -600 to 900, it moves right by 180. Returns true only for a horizontal correction.
	 */
	private boolean constrainTranslation() {
		boolean constrained = false;
	
		float[] mapPoints = new float[] {0f, 0f, 0f, 0f},
				resPoints = new float[9];
		tempMatrix.getValues(resPoints);		
		float x1 = resPoints[0] * mapPoints[0] + resPoints[1] * mapPoints[1] + resPoints[2];
		float y1 = resPoints[3] * mapPoints[0] + resPoints[4] * mapPoints[1] + resPoints[5];
		float x2 = resPoints[0] * bmpWidth + resPoints[1] * mapPoints[1] + resPoints[2];
		float y3 = resPoints[3] * mapPoints[0] + resPoints[4] * bmpHeight + resPoints[5];
		
		if (x1 < 0 && x2 < screenWidth) {
			tempMatrix.postTranslate(screenWidth - x2, 0f);
			constrained = true;
		}
		if (x1 > 0 && x2 > screenWidth) {
			tempMatrix.postTranslate(-x1, 0f);
			constrained = true;
		}
		if (y1 < 0 && y3 < screenHeight) {
			tempMatrix.postTranslate(0f, screenHeight - y3);
		}
		if (y1 > 0 && y3 > screenHeight) {
			tempMatrix.postTranslate(0f, -y1);
		}
		return constrained;
	}

	/**
	 * getMappedLength measures along x, which under this view's uniform scaling equals the
	 * displayed height when given bmpHeight.
	 */
	private boolean isBigScale() {
		boolean bigScale = false;
		if (getMappedLength(imageMatrix, bmpWidth) > screenWidth 
				|| getMappedLength(imageMatrix, bmpHeight) > screenHeight) {
			bigScale = true;
		}
		return bigScale;
	}
	
	private void fixScale() { 
		float[] f = new float[9];
		imageMatrix.getValues(f);
		// Limits apply only during a pinch; setScale without a pivot drops the translation, and
		// centerImage below puts the image back in place.
		if (mode == modeZoom) {
			if (f[Matrix.MSCALE_X] < minScale) {
				imageMatrix.setScale(minScale, minScale);
			}
			if (f[Matrix.MSCALE_X] > maxScale) {
				imageMatrix.setScale(maxScale, maxScale, (float)screenWidth / 2, (float)screenHeight / 2);
			}
		}
		centerImage();
	}
	
	private void centerImage() {
		alignImage(true, true);
	}

	public void fitToScreen() {
		imageMatrix = new Matrix();  
		// Centering before scaling is enough, because the scale below pivots on the screen centre
		// and so keeps a centred image centred.
		centerImage();
		
		float scaleWidth =  (float) screenWidth / bmpWidth;
		float scaleHeigth = (float) screenHeight / bmpHeight;
		
		// With a 1080x1920 screen and a 2160x1440 bitmap the ratios are 0.5 and 1.33, so the image
		// shrinks to 0.5 and maxScale becomes 2; a bitmap that would need at least 2x in both
		// directions keeps scale 1.
		if (scaleWidth < scaleThreshold || scaleHeigth < scaleThreshold) {
			minScale = scaleWidth;
			if (scaleWidth > scaleHeigth) minScale = scaleHeigth;
			imageMatrix.postScale(minScale, minScale, (float) screenWidth / 2, (float) screenHeight / 2);
			maxScale = maxScale * minScale;
		}
		setImageMatrix(imageMatrix);
	}

	public void alignImage(boolean horizontal, boolean vertical) { 
		Matrix m = new Matrix();
		m.set(imageMatrix); 
		RectF rect = new RectF(0, 0, bmpWidth, bmpHeight);
		m.mapRect(rect); 
		
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		if (vertical) {  
			// An image shorter than the screen is centred (height 800 on 1920 with top 0 moves
			// down 560); a taller one is shifted to close any gap at the top or bottom.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = getHeight() - rect.bottom;
			}
		}  
		if (horizontal) {
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		imageMatrix.postTranslate(deltaX, deltaY);
	}
	
	public void getBmpWidthAndHeight() { 
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels; 

		bmpWidth = getDrawable().getIntrinsicWidth();
		bmpHeight = getDrawable().getIntrinsicHeight();
		LogApi.d("", "bmpWidth = " + bmpWidth + " bmpHeight = " + bmpHeight);
		
		fitToScreen();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LogApi.d("", "ACTION_DOWN");
			savedMatrix.set(imageMatrix);
			startPoint.set(e.getX(), e.getY());
			mode = modeDrag;
			isTap = true;
			
			// Only an image larger than the screen claims the gesture, so a fitted image still
			// lets the pager swipe.
			if (isBigScale()) {
				LogApi.d("", "isBigScale = true");
				if(viewPager != null) viewPager.requestDisallowInterceptTouchEvent(true);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if(viewPager != null) viewPager.requestDisallowInterceptTouchEvent(false);
			
			try{
				// The cast throws when the host is not ACT_Chat_ShowImage, and the catch then
				// toggles the header of ACT_Chat_FileDownloadView instead.
				if (isTap) ((ACT_Chat_ShowImage) context).toggleFullDisplay();
		 	}catch(Exception ex){
		 		((ACT_Chat_FileDownloadView) context).toggleHeader();
		 	}
			mode = modeNone;
			
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// ACTION_POINTER_DOWN has already cleared isTap, so lifting one of two fingers toggles
			// nothing here. Mode none stops the remaining finger from dragging until a new
			// ACTION_DOWN.
			try{
				if (isTap) ((ACT_Chat_ShowImage) context).toggleFullDisplay();
		 	}catch(Exception ex){
		 		((ACT_Chat_FileDownloadView) context).toggleHeader();
		 	}		
			mode = modeNone;
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = getFingerSpacing(e);
			isTap = false;
			LogApi.d("", "dist = " + getFingerSpacing(e));
			// Fingers closer than 10 px start no zoom, which keeps oldDist away from zero as the
			// divisor of the pinch ratio.
			if (getFingerSpacing(e) > 10f) {
				savedMatrix.set(imageMatrix);
				setMidPoint(midPoint, e);
				mode = modeZoom;
			}
			if(viewPager != null) viewPager.requestDisallowInterceptTouchEvent(true);
			
			break;
		case MotionEvent.ACTION_MOVE:
			int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			// Movement beyond the system touch slop on either axis turns the gesture from a tap
			// into a drag.
			if (Math.abs(e.getX() - startPoint.x) > touchSlop || Math.abs(e.getY() - startPoint.y) > touchSlop) {
				isTap = false;
			}
			if (mode == modeDrag) {
				if (isBigScale()) {
					LogApi.d("", "mode == DRAG");
					tempMatrix.set(savedMatrix);
					float[] resSize = new float[2];
					getScaledSize(savedMatrix, resSize);
					// The offset is taken from the gesture start and applied to savedMatrix, so
					// successive moves do not add up.
					tempMatrix.postTranslate(e.getX() - startPoint.x, e.getY() - startPoint.y);
					isOutOfBounds = constrainTranslation();
					if (isOutOfBounds) {
						imageMatrix.set(tempMatrix);							
						// Once the image reaches a horizontal edge, the pager may intercept again,
						// so a continued swipe changes page.
						if(viewPager != null) viewPager.requestDisallowInterceptTouchEvent(false);
					} else {
						imageMatrix.set(tempMatrix);
					}
				} 
			} else if (mode == modeZoom) {
				LogApi.d("", "mode == ZOOM");
					float scale = 1.f;
		            float newDist = getFingerSpacing(e);
		            if (newDist > 10f) {
		                tempMatrix.set(savedMatrix);
		                // The ratio is relative to the pinch start: spacing that grows from 200 to
		                // 300 px gives 1.5x around the initial midpoint, however many moves came
		                // in between.
		                scale = newDist / oldDist;
		                LogApi.d("", "scale = " + scale);
		                tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
		                imageMatrix.set(tempMatrix);
		            }
			}
			
			break;
		} 
		// Runs on every event, so clamping and alignment happen before each redraw.
		fixScale(); 
		setImageMatrix(imageMatrix);
		
		return true;
	}
	
	public void setViewPager(ViewPager vp){
		viewPager = vp;
	}
	
};
