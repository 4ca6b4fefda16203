/*
 * An ImageView that the user drags with one finger, pinch-scales with two and flings, bounded by
 * the screen size passed to its constructor. onTouchEvent tracks touchState (0 idle, 1 drag, 2
 * pinch) and moves the view by calling layout or setFrame directly. It then forwards every event
 * to a GestureDetector, whose onFling callback animates a further shift. On release, an axis
 * smaller than the screen is centred, and a larger one is pulled so no gap shows at its edges.
 */
package com.huawei.rcs.social.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class TouchView extends ImageView implements GestureDetector.OnGestureListener{
	
    private int screenWidth;
	private int screenHeight;
	/**
	 * Distance from the touch point to the view's left and top edges, so downRawX - offsetX is the
	 * left edge that keeps the same pixel under the finger.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Raw screen position of the last handled touch; a move computes its new edge from the value
	 * the previous event stored.
	 */
	private int downRawX;
	private int downRawY;
	private int touchState = 0;
	private float currentDistance;
	private float lastDistance;
	/**
	 * Equals 0.04, so each pinch step scales by 4 percent.
	 */
	private float scaleStep = 4 * 0.01f;
	private TranslateAnimation flingAnimation;
	/**
	 * Set by onFling and read again by the animation listener to commit the move.
	 */
	private int flingDx;
	private int flingDy;
	private GestureDetector gestureDetector;
	
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	} 
	
	public TouchView(Context context, int width, int height) {
		super(context);
		this.setPadding(0, 0, 0, 0); 		
		this.screenWidth = width;
		this.screenHeight = height;
		// The view is its own listener; events reach the detector at the end of onTouchEvent.
		gestureDetector = new GestureDetector(this);
	}
	
	// scaleManner: 3 放大, 4 缩小
	private void scale(float scaleStep, int scaleManner) 
	{
		float scale = 1;
		
		if(scaleManner == 3) 
		{
			scale += scaleStep;
		}
		else if(scaleManner == 4) 
		{
			if(this.getHeight() > 100 && this.getWidth() > 100) 
			{
				scale -= scaleStep;
			}
			else 
			{
				return;
			}
		}	
		
		offsetX *= scale;
		offsetY *= scale;
		Log.d("TouchView", "this.getWidth()=" + this.getWidth());  		
		
		// 设置各边
		this.setFrame(this.downRawX - offsetX,
	                  this.downRawY - offsetY,
	                  this.downRawX - offsetX + (int)(this.getWidth() * scale),
	                  this.downRawY - offsetY + (int)(this.getHeight() * scale));
	}

	//在指定位置放置视图
	private void layoutAt(int left, int top, int right, int bottom) 
	{
		layout(left, top, right, bottom); 
	}

	
	// 事件判断
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stops a fling still in progress when a new touch arrives.
		this.clearAnimation();
		
		// Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (MotionEvent.ACTION_MASK & event.getAction()) {				
		
		case MotionEvent.ACTION_DOWN:

			Log.d("TouchView", "ACTION_DOWN");  
			touchState = 1;
			//View控件的位置：左上右下的偏移量
			this.downRawX = (int) (event.getRawX());
			downRawY = (int) (event.getRawY());
			offsetX = downRawX - this.getLeft();
			offsetY = downRawY - this.getTop();
			if(event.getPointerCount() == 2) 
			{
				lastDistance = spacing(event); 
			}					
			break; 
		case MotionEvent.ACTION_MOVE:
			// 单触点移动
			if(touchState == 1) 
			{
				int left = this.getLeft();
				int top = this.getTop();
				// An axis moves only when the view is bigger than the screen, and left stays
				// between screenWidth - width and 0; with screen 480 and width 600 that is -120 to
				// 0. On clamping, offsetX is reset so downRawX - offsetX equals the clamped edge,
				// and overshoot does not carry into the next move.
				if(this.getWidth() > screenWidth) 
				{ // 需要在左右方向上左右移动
					// 如果左右移动后有空白，那么要修正使图像在屏幕内
					left = this.downRawX - offsetX;
					if((left > 0) && (this.getWidth() > screenWidth)) 
					{
						offsetX = this.downRawX;
						left = 0;
					}
					else if((left < screenWidth - this.getWidth())
							&& (this.getWidth() > screenWidth)) 
					{
						left = screenWidth - this.getWidth();
						offsetX = this.downRawX + this.getWidth() - screenWidth;
					}
				}
				if(this.getHeight() > screenHeight) 
				{ // 说明需要在上下方向一样上下移动
					top = this.downRawY - offsetY;
					if((top > 0) && (this.getHeight() > screenHeight)) 
					{ // 同上
						offsetY = this.downRawY;
						top = 0;
					}
					else if((top < screenHeight - this.getHeight())
							&& (this.getHeight() > screenHeight)) 
					{ 
						top = screenHeight - this.getHeight();  
						offsetY = this.downRawY + this.getHeight() - screenHeight;
					}
				}
				 this.layoutAt(left, top, left + this.getWidth(),
						 top + this.getHeight());
				 
				//把最新的值更新到downRawX和downRawY中
				this.downRawX = (int) (event.getRawX());
				downRawY = (int) (event.getRawY()); 
				
            }// 两触点移动，用于缩放 
			else if(touchState == 2) 
			{
				// Each qualifying move applies one 4 percent step, whatever the size of the
				// change. For example, spreading from 200 to 210 px (change 10, over 5) grows once
				// and records 210 as the new base. Fingers 10 px apart or less, and views 70 px
				// wide or less, are ignored.
				if(spacing(event) > 10f) 
				{
					currentDistance = spacing(event);
					float distanceChange = currentDistance - lastDistance;
					if(distanceChange != 0 && Math.abs(distanceChange) > 5 
                            && this.getWidth() > 70) 
                    {
						
						if(distanceChange > 0) 
						{ // 放大
							scale(scaleStep, 3);
						}
						else 
						{ // 缩小
							scale(scaleStep, 4);
						}
						lastDistance = currentDistance;
					}
                }
				
			}
			break;  
		case MotionEvent.ACTION_UP:
			Log.d("TouchView", "action_up");  		
			int left = this.getLeft();
			int right = this.getRight();
			int top = this.getTop();
			int bottom = this.getBottom();
			// A narrower axis is centred: width 300 on a 480 screen gives left 90 and right 390. A
			// wider axis with a gap is shifted, so left 20 and right 620 become 0 and 600. An axis
			// exactly the screen size is left as it is.
			if(this.getWidth() < screenWidth) 
			{ // 如果实际图片的宽比屏幕宽还要小，那么让它居中显示，左右有空白
				left = (screenWidth - this.getWidth()) / 2;
				right = this.getWidth() + left;
			}
			else if(this.getWidth() > screenWidth) 
			{ // 不能让它上下左右移动时if 空白太多
				if(left >= 0) 
				{ // 左方空白太多
					right -= left;
					left = 0;
				}
				else if(right < screenWidth) 
				{  // 右方空白太多
					right = screenWidth;
					left = screenWidth - this.getWidth();
				}
			}
              
			if(this.getHeight() < screenHeight) 
			{
				top = (screenHeight - this.getHeight()) / 2;
				bottom = this.getHeight() + top;
			}
			else if(this.getHeight() > screenHeight) 
			{
				if(top >= 0) 
				{  // 同上
					bottom -= top;
					top = 0;
				}
				else if(bottom < screenHeight) 
				{
					bottom = screenHeight;
					top = screenHeight - this.getHeight();
				}
			}
			layout(left, top, right, bottom);
			touchState = 0;
			break;   
		case MotionEvent.ACTION_POINTER_DOWN:         // 开始缩放
			if(spacing(event) > 10f) 
			{
				touchState = 2;
				lastDistance = spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger of a pinch returns to idle, so the remaining finger does not drag
			// until a fresh ACTION_DOWN.
			touchState = 0;
			break;
		} 
		// onDown returns true, so the detector consumes ACTION_DOWN and this view keeps receiving
		// the rest of the gesture.
		return gestureDetector.onTouchEvent(event);	 
	}

	//gestureDetector.onTouchEvent(event) 产生的event事件：
	@Override
	public boolean onDown(MotionEvent e) {
		Log.d("TouchView", "================onDown===================");  
		Log.d("TouchView", "stop_x=" + this.downRawX + ", start_x=" + offsetX
                     + ", stop_y=" + this.downRawY + ", start_y=" + offsetY);  
		Log.d("TouchView", "screenW=" + screenWidth + ", screenH=" + screenHeight
                     + ", getWidth()=" + this.getWidth() + ", getHeight()=" + this.getHeight());  
		Log.d("TouchView", "getLeft()=" + this.getLeft() + ", getRight()=" + this.getRight()
                     + ", getTop()=" + this.getTop() + ", getBottom()=" + this.getBottom());  
		return true;
	}

	
	
	//e1：第1个ACTION_DOWN MotionEvent
	//e2：最后一个ACTION_MOVE MotionEvent
	//velocityX：X轴上的移动速度，像素/秒
	//velocityY：Y轴上的移动速度，像素/秒
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		Log.d("TouchView", "================onFling==================");  
		Log.d("TouchView","velocityX="+velocityX+"=======velocityY="+ velocityY);
		Log.d("TouchView", "getTop()=" + this.getTop() + ", getBottom()=" 
                  + this.getBottom()+ ", getLeft()=" + this.getLeft() + ", getRight()=" + this.getRight());
		Log.d("TouchView", "e1.getY()=" + e1.getY() + ", e2.getY()=" + e2.getY() 
                             + ", e1.getX()=" + e1.getX()+ ", e2.getX()=" + e2.getX());  
		
		flingDy = 0;
		flingDx = 0;
		// 上下移动Fling
		if(this.getHeight() > screenHeight) 
		{
			if((e1.getY() - e2.getY() > 30 && Math.abs(velocityY) > 20)
					|| (e2.getY() - e1.getY() > 30 && Math.abs(velocityY) > 20)) 
			{

				flingDy = (int) velocityY;
				if(flingDy > -this.getTop()) 
				{
					flingDy = -this.getTop();
				}
				else if(flingDy < screenHeight - this.getHeight() - this.getTop()) 
				{
					flingDy = screenHeight - this.getHeight() - this.getTop();
				}
			}
		}
		// 左右移动Fling
		if(this.getWidth() > screenWidth) 
		{
			if((e1.getX() - e2.getX() > 30 && Math.abs(velocityX) > 20)
					|| (e2.getX() - e1.getX() > 30 && Math.abs(velocityX) > 20)) 
			{

				flingDx = (int) velocityX;
				if(flingDx > -this.getLeft()) 
				{
					flingDx = -this.getLeft();
				}
				else if(flingDx < screenWidth - this.getWidth() - this.getLeft()) 
				{
					flingDx = screenWidth - this.getWidth() - this.getLeft();
				}
			}
		}
		
		// fromX, toX, fromY, toY
		flingAnimation = new TranslateAnimation(0, flingDx, 0, flingDy);
		flingAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationEnd(Animation animation) {

				Log.d("TouchView", "=================onAnimationEnd==================");
				TouchView.this.clearAnimation();      
				
				int left = TouchView.this.getLeft();
                int right = TouchView.this.getRight();
                int top = TouchView.this.getTop();
                int bottom = TouchView.this.getBottom();
                layoutAt(left + flingDx, top + flingDy, right + flingDx, bottom
                			+ flingDy);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

				Log.d("TouchView", "onAnimationRepeat");
			}
			@Override
			public void onAnimationStart(Animation animation) {
	
				Log.d("TouchView", "onAnimationStart");
			}    
		});
		flingAnimation.setDuration(500);
		this.startAnimation(flingAnimation);
		
		return false;
	}

	
	
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d("TouchView", "=================onLongPress==================");  

	}

	
	// e1：1个ACTION_DOWN MotionEvent
	// e2：最新的ACTION_MOVE MotionEvent
	// distanceX:滚动的距离X-distanceX,自定义的起始位置 - 移动的距离
	// distanceY:滚动的距离Y-distanceY	  自定义的起始位置 - 移动的距离
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d("TouchView", "=================onScroll==================");  
		Log.d("TouchView", "getLeft()=" + this.getLeft() + ", getRight()=" + this.getRight()
                     + ", getTop()=" + this.getTop() + ", getBottom()=" + this.getBottom());  
		return true;
		
	}

	//e：the down motion event.
	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("TouchView", "================onShowPress===================");  

	}

	//The down motion event of the single-tap.true if the event is consumed, false if the event should continue to be propagated. 
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("TouchView", "=================onSingleTapUp==================");  
		
		return false;
	}


}
